package com.youzan.canyin.business.team.utils;

import android.text.TextUtils;

/**
 * Helpers of the team module.
 */
public class Utils {

    /**
     * Shows an HH:mm time kept by the service-time rows: an hour above 23 is the next day, so
     * "25:05" shows as "次日01:05"; an empty or malformed value is shown as it is.
     */
    public static String formatTime(String time) {
        // The hour has one or two digits and the minutes exactly two. "8:05" passes; "8:5",
        // "08:05:00" and null come back as given.
        if (TextUtils.isEmpty(time) || !time.matches("\\d{1,2}:\\d{2}")) {
            return time;
        }
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        if (hour > 23) {
            // Exactly one day is taken off the hour: "25:05" becomes "次日01:05", and "48:00"
            // becomes "次日24:00".
            return String.format("次日%02d:%02d", hour - 24, minute);
        }
        // Both parts are padded, so "8:05" shows as "08:05".
        return String.format("%02d:%02d", hour, minute);
    }
}
