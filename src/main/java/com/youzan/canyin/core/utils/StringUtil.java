package com.youzan.canyin.core.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.youzan.canyin.core.R;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Anchored at the start. The lookaheads reject text made only of non-letters or only of
     * non-digits, and "." needs at least one character.
     */
    private static final Pattern PASSWORD_FORMAT = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Blank means null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        // trim drops characters up to U+0020, so other Unicode spaces count as text.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Null equals null: equalsAny(null, "a", null) is true.
        return TextUtils.equals(a, b);
    }

    public static boolean equalsAny(String text, String... candidates) {
        for (String candidate : candidates) {
            if (isEqual(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * A password must hold at least one letter and one digit.
     */
    public static boolean isPasswordFormatValid(String password) {
        return password != null && PASSWORD_FORMAT.matcher(password).find();
    }

    /**
     * Masks the middle of an 11-digit phone number: 13812345678 gives 138****5678; other text is
     * returned as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Any 11 characters are masked, digits or not.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Bytes as B, KB or MB with one decimal, e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.CHINA keeps "." as the decimal point; 1048576 gives "1.0MB".
            return String.format(Locale.CHINA, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / (1024.0 * 1024.0));
    }

    /**
     * The gender label of a code: 1 and 2 give the first and second entries of
     * setting_account_gender, any other code the third.
     */
    public static String getGenderText(Context context, int gender) {
        // The array needs at least three entries.
        String[] genders = context.getResources().getStringArray(R.array.setting_account_gender);
        if (gender == 1) {
            return genders[0];
        } else if (gender == 2) {
            return genders[1];
        }
        return genders[2];
    }

    /**
     * Scheme and host of a URL, with a trailing slash: "https://a.example/x/y.apk" gives
     * "https://a.example/".
     */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }
}
