package com.youzan.mobile.zanuploader.imgcompress;

import android.content.Context;

/**
 * The running application's context, found without the app handing it in.
 */
public final class ContextGetter {

    private ContextGetter() {
    }

    /**
     * Null when the reflective call fails, so callers must not assume a context is available.
     */
    public static Context getContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) application;
        } catch (Exception e) {
            return null;
        }
    }
}
