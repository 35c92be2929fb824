/*
 * Checks a candidate password against three rules: a length within the bounds stored in
 * BenedictAccountPref, a match of the stored pattern, and only single-byte characters.
 */
package com.youzan.benedict.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BenedictAccountPassword {

    /**
     * The order matters: the length check handles null first and || stops there, so matchesRegex
     * and isAsciiOnly never receive a null password.
     */
    public static boolean isPasswordInvalid(Context context, String password) {
        return !isLengthValid(context, password)
                || !matchesRegex(context, password)
                || !isAsciiOnly(password);
    }

    public static boolean isLengthValid(Context context, String password) {
        return password != null
                && password.length() >= BenedictAccountPref.getPsdMinLength(context)
                && password.length() <= BenedictAccountPref.getPsdMaxLength(context);
    }

    /**
     * Checks only the pattern and the characters, not the length; password must be non-null.
     */
    public static boolean isValid(Context context, String password) {
        return matchesRegex(context, password)
                && isAsciiOnly(password);
    }

    private static boolean matchesRegex(Context context, String password) {
        Pattern pattern = Pattern.compile(BenedictAccountPref.getPsdRegex(context));
        Matcher matcher = pattern.matcher(password);
        // Uses find rather than matches, so the stored pattern sets its own anchoring.
        return matcher.find();
    }

    private static boolean isAsciiOnly(String password) {
        for (int i = 0; i < password.length(); i++) {
            if (!isSingleByte(password.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encodes the char with the platform default charset (UTF-8 on Android), in which only ASCII
     * characters take a single byte.
     */
    private static boolean isSingleByte(char c) {
        String s = c + "";
        return s.getBytes().length == 1;
    }
}
