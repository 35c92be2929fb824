package com.youzan.zanpush;

import android.util.Log;

import com.youzan.zanpush.logger.PushLogger;

/**
 * The push library's log: Android's log, under the tag "ZanPush" or the caller's, at the level
 * each method names. print writes to the standard output; logException also keeps the failure in
 * the push log ({@link PushLogger}).
 */
public class LogUtil {

    private static final String TAG = "ZanPush";

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Writes to standard output instead of through android.util.Log, with the tag as a prefix.
     */
    public static void print(String msg) {
        System.out.println(TAG + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * These overloads take the caller's tag in place of "ZanPush".
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * The push log gets "msg: " plus the throwable's toString, without its stack trace; only
     * Android's log gets the trace.
     */
    public static void logException(String msg, Throwable t) {
        Log.e(TAG, msg, t);
        PushLogger.appendLog(msg + ": " + t);
    }
}
