package com.landicorp.pbocengine.reader;

import java.util.regex.Pattern;

/**
 * Reads a magnetic track 2: the account (12 to 19 digits), a separator ('=' or 'D'), the expiry date
 * (YYMM), the service code (3 digits) and discretionary data.
 */
public class TrackUtil {
    /**
     * At least 7 digits follow the separator: 4 for the expiry date and 3 for the service code.
     */
    private static final Pattern TRACK2 = Pattern.compile("\\d{12,19}[=D]\\d{7}\\d*");

    public static boolean isValid(String track2) {
        return track2 != null && TRACK2.matcher(track2).matches();
    }

    /**
     * Check isValid first: without a separator these methods throw. E.g.
     * 6225881234567890=25121010000 gives expiry 2512 and service code 101.
     */
    public static String getPan(String track2) {
        return track2.substring(0, separator(track2));
    }

    public static String getExpiryDate(String track2) {
        int s = separator(track2) + 1;
        return track2.substring(s, s + 4);
    }

    public static String getServiceCode(String track2) {
        int s = separator(track2) + 5;
        return track2.substring(s, s + 3);
    }

    private static int separator(String track2) {
        return track2.replace('D', '=').indexOf('=');
    }
}
