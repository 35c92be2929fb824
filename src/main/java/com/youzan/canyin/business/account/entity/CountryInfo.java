/*
 * Holds a selected country's name and dialing code as two public mutable strings, with defaults
 * read from string resources. Callers build it from explicit values or from a Context, check
 * isComplete, and fall back to loadDefault when either part is missing. Code comparison ignores
 * leading plus signs and zeros, so different spellings of the same prefix match.
 */
package com.youzan.canyin.business.account.entity;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.canyin.business.account.R;

public class CountryInfo {
    public String countryName;
    public String countryCode;

    /**
     * Starts from the resource defaults rather than empty fields, so isComplete holds as long as
     * both resources are non-empty.
     */
    public CountryInfo(Context context) {
        //从strings.xml里取得默认country name和code
        loadDefault(context);
    }

    public CountryInfo(String name, String code) {
        setCountry(name, code);
    }

    public void setCountry(String name, String code) {
        countryName = name;
        countryCode = code;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either missing part makes the info
     * incomplete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode);
    }

    public void loadDefault(Context context) {
        //从strings.xml里取得默认country name和code
        countryName = getDefaultCountryName(context);
        countryCode = getDefaultCountryCode(context);
    }

    /**
     * Uses the prefix-insensitive rule of isSameCode, so a stored code with extra leading plus
     * signs or zeros still matches the default.
     */
    public boolean isDefaultCode(Context context) {
        return isSameCode(countryCode, getDefaultCountryCode(context));
    }

    public static String getDefaultCountryName(Context context) {
        return context.getResources().getString(R.string.default_country_name);
    }

    public static String getDefaultCountryCode(Context context) {
        return context.getResources().getString(R.string.default_country_code);
    }

    /**
     * Two spaces separate the parts, e.g. formatDisplay("Japan", "+81") gives "Japan  +81"; a null
     * part prints as "null" through string concatenation.
     */
    public static String formatDisplay(String name, String code) {
        return name + "  " + code;
    }

    public String getDisplayName() {
        return formatDisplay(countryName, countryCode);
    }

    /**
     * A null other gives false; the name must match exactly, while the code only has to match
     * after leading plus signs and zeros are stripped.
     */
    public boolean isSameCountry(CountryInfo other) {
        //如果other country的name和code与当前object的name和code相同
        return other != null && matchesCountry(other.countryName, other.countryCode);
    }

    public boolean matchesCountry(String name, String code) {
        return isSameText(countryName, name) && isSameCode(countryCode, code);
    }

    public static boolean isSameText(String t1, String t2) {
        return TextUtils.equals(t1, t2);
    }

    /**
     * trim()函数用来删除字符串两端的空白字符
     */
    public static boolean isSameCode(String c1, String c2) {
        // A null c2 always gives false; when c2 is set, c1 must not be null because its length is
        // read.
        if (c2 != null) {
            //移除字符串开头的＋和0
            int len = c1.length();
            int st = 0;
            // Skips every leading '+' or '0', then trims; e.g. "+86" skips one character and
            // becomes "86".
            while ((st < len) && ((c1.charAt(st) == '+') || (c1.charAt(st) == '0'))) {
                st++;
            }
            c1 = c1.substring(st).trim();

            //移除字符串开头的＋和0
            len = c2.length();
            st = 0;
            while ((st < len) && ((c2.charAt(st) == '+') || (c2.charAt(st) == '0'))) {
                st++;
            }
            c2 = c2.substring(st).trim();

            // Example: "+86" and "0086" both reduce to "86" and match; "+" alone reduces to "" and
            // matches only another code made purely of plus signs and zeros.
            return c1.equals(c2);
        }
        return false;
    }
}
