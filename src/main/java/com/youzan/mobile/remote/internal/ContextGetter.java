package com.youzan.mobile.remote.internal;

import android.content.Context;

/**
 * Gives the running Application, taken from the process's ActivityThread.
 */
public class ContextGetter {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
