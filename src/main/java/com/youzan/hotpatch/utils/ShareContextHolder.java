/*
 * Process-wide static slot for a Context; setAppContext must run before any getAppContext call,
 * which otherwise throws a RuntimeException.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;

public class ShareContextHolder {
    private static Context appContext;

    private ShareContextHolder() {
    }

    public static void setAppContext(Context context) {
        ShareContextHolder.appContext = context;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new RuntimeException(
                    "TinkerManagerContext, context is null, please init first");
        }
        return appContext;
    }
}
