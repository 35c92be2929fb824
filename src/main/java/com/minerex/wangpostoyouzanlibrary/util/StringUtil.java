package com.minerex.wangpostoyouzanlibrary.util;

import java.util.Arrays;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // A string of whitespace alone counts as empty.
        return s == null || s.trim().isEmpty();
    }

    /** The card number as a receipt shows it: the first 6 and last 4 digits, the rest masked. */
    public static String formatAccount(String account) {
        // Null and numbers of 10 digits or fewer have nothing between the kept ends, so they come
        // back unchanged.
        if (account == null || account.length() <= 10) {
            return account;
        }
        StringBuilder sb = new StringBuilder(account.substring(0, 6));
        // One star for each digit beyond the 10 shown: 16 digits give 6 stars, 19 give 9.
        for (int i = 10; i < account.length(); i++) {
            sb.append('*');
        }
        return sb.append(account.substring(account.length() - 4)).toString();
    }

    /** The bytes of a fixed-length field without its padding (trailing spaces and zero bytes). */
    public static byte[] decodeBytes(byte[] data) {
        int end = data.length;
        // A field made only of padding gives an empty array.
        while (end > 0 && (data[end - 1] == ' ' || data[end - 1] == 0)) {
            end--;
        }
        return Arrays.copyOf(data, end);
    }
}
