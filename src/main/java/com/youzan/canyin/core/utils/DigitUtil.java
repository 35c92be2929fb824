package com.youzan.canyin.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts: yuan with two decimals, cents to yuan, and grouped figures.
 */
public class DigitUtil {

    /**
     * US symbols give "." and "," whatever the device locale, so parseAmount can read formatted
     * text back.
     */
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    private static String pattern(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern, SYMBOLS);
        format.setRoundingMode(RoundingMode.HALF_UP);
        // BigDecimal.valueOf goes through the double's shortest decimal text. So 2.675 rounds to
        // "2.68", not to the "2.67" its binary value would give.
        return format.format(BigDecimal.valueOf(value));
    }

    /**
     * Two decimals, rounded half up: 12.5 gives "12.50".
     */
    public static String formatDecimal(double value) {
        return pattern("0.00", value);
    }

    public static String formatDecimal(String value) {
        return formatDecimal(parseAmount(value));
    }

    /**
     * Two decimals with thousands separators: 1234.5 gives "1,234.50".
     */
    public static String formatAmount(double value) {
        return pattern("#,##0.00", value);
    }

    /**
     * Cents as yuan with two decimals: 1250 gives "12.50".
     */
    public static String formatCents(long cents) {
        // Dividing by 100.0 keeps the cents: 1250 gives 12.5, then "12.50". Integer division would
        // drop them.
        return formatDecimal(cents / 100.0);
    }

    /**
     * Whole numbers with thousands separators: 12345 gives "12,345".
     */
    public static String formatCount(long count) {
        return pattern("#,##0", count);
    }

    /**
     * Yuan given as text, as it is given; text that is no number gives 0.
     */
    public static double toYuan(String yuan) {
        return parseAmount(yuan);
    }

    /**
     * Text that is no number, null or empty gives 0.
     */
    public static float parse(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Reads an amount written by {@link #formatAmount(double)}: "1,234.50" gives 1234.5.
     */
    public static double parseAmount(String text) {
        try {
            // Commas are dropped before parsing; null falls into the catch and gives 0.
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
