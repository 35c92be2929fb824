/*
 * Writes debug and info lines to the Android log; String.valueOf turns a null message into "null".
 */
package com.minerex.wangpostoyouzanlibrary.common;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
