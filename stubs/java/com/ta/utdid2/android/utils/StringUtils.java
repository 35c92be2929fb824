// Plain stand-in for the UTDID SDK's StringUtils (not served).
package com.ta.utdid2.android.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** Whether the string is null or empty (the name its caller uses). */
    public static boolean a(String string) {
        return string == null || string.length() == 0;
    }
}
