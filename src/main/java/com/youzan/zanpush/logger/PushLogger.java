/*
 * Keeps one process-wide log string that only grows. appendLog adds each entry with a
 * minute-resolution timestamp and a newline, then passes the whole accumulated text to the
 * listener if one is set, not just the new entry.
 */
package com.youzan.zanpush.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushLogger {

    public interface LoggerListener {
        /**
         * notify when log
         * @param log 新的log内容
         */
        void onLog(String log);

    }

    private static LoggerListener listener;

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

    public static String log = "";

    public static void appendLog(String log) {
        PushLogger.log += dateFormat.format(new Date()) + " : " + log + "\n";
        if (listener != null) {
            listener.onLog(PushLogger.log);
        }
    }


    public static String getLog() {
        return log;
    }

}
