package com.youzan.canyin.core.utils;

import android.util.Log;

import com.youzan.canyin.core.app.BaseApplication;

public class LogUtil {

    /**
     * True when the application is debuggable.
     */
    public static boolean isDebug() {
        BaseApplication app = BaseApplication.instance();
        // Read on every call. Before the application instance exists this is false, so early debug
        // logs are dropped.
        return app != null && (app.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String message) {
        if (isDebug()) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message, Throwable error) {
        // Logged in every build, unlike log.
        Log.e(tag, message, error);
    }
}
