package com.youzan.canyin.core.utils;

public class MoneyFormatter {

    /**
     * Yuan with two decimals: 12.5 gives "12.50".
     */
    public static String format(double amount) {
        // The same rounding as DigitUtil: half up, two decimals.
        return DigitUtil.formatDecimal(amount);
    }
}
