/*
 * Writes error entries to the Android log only while logging is enabled, returning the Log.e
 * result or 0 when it is off. formatLog wraps each tag with a timestamp and the calling thread's
 * name. formatMessage applies printf-style arguments. If formatting throws, it falls back to the
 * raw message, the arguments joined by commas, and the stack trace.
 */
package com.youzan.hotpatch.log;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Logger {

    private static boolean enabled = true;
    private static long lastLogTime = 0;

    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat instances are not thread-safe;
     * initialValue builds it lazily on a thread's first get.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {

            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("");
        }
    };

    private static String formatLog(String msg) {
        return String.format(":Porval:%s:(%s):%s:", dateFormats.get().format(new Date(System.currentTimeMillis())), Thread
                .currentThread().getName(), msg);
    }

    private static String formatMessage(String msg, Object... args) {
        if (args != null && args.length != 0) {
            try {
                return String.format(msg, args);
            } catch (Throwable e) {
                StringBuilder sb = new StringBuilder(msg);
                for (Object a : args) {
                    sb.append(", ").append(a);
                }
                sb.append("\n").append(Log.getStackTraceString(e));

                msg = sb.toString();
            }
        }
        return msg;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int error(String tag, String msg, Object... args) {
        return isEnabled() ? Log.e(formatLog(tag), formatMessage(msg, args)) : 0;
    }

    public static int error(String tag, Throwable e) {
        return isEnabled() ? Log.e(formatLog(tag), Log.getStackTraceString(e)) : 0;
    }
}
