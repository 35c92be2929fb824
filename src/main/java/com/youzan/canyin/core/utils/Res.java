package com.youzan.canyin.core.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resources of the application context, set once by {@link com.youzan.canyin.core.app.BaseApplication}.
 */
public class Res {

    private static Context sContext;

    /**
     * Must run before any other method here, since they all use sContext. The application context
     * is kept so that no activity is held.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return sContext.getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static int dpToPx(double dp) {
        return (int) (dp * sContext.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns 0 when the resource is not found.
     */
    public static int getIdentifier(Context context, String name, String type) {
        // Uses the given context's package, not sContext's.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
