/*
 * Switches the status bar to dark icons by trying vendor helpers, then the stock API 23 flag, and
 * reports which one worked. setStatusBarMode creates each helper fresh and stops at the first
 * whose setStatusBarLightMode returns true.
 */
package com.youzan.check.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;

import com.youzan.check.statusbar.impl.AndroidMHelper;
import com.youzan.check.statusbar.impl.FlymeHelper;
import com.youzan.check.statusbar.impl.MIUIHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatusBarFontHelper {

    public static final int OTHER = -1;
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;

    /**
     * Source-retained, so the annotation only guides lint checks and leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OTHER, MIUI, FLYME, ANDROID_M})
    public @interface SystemType {
    }

    /**
     * Order matters: on a Flyme device at API 23, MIUIHelper fails, FlymeHelper succeeds and 2 is
     * returned, so the stock flag is never set. Returns 0 below API 19 or when all three helpers
     * fail.
     */
    public static int setStatusBarMode(Activity activity, @ColorRes int statusBarColorId) {
        int type = 0;

        if (Build.VERSION.SDK_INT >= 19) {
            IStatusBarFontHelper helper;

            // MIUI
            helper = new MIUIHelper();
            if (helper.setStatusBarLightMode(activity, statusBarColorId)) {
                type = MIUI;
                return type;
            }

            // FLYME
            helper = new FlymeHelper();
            if (helper.setStatusBarLightMode(activity, statusBarColorId)) {
                type = FLYME;
                return type;
            }

            // 6.0以上
            helper = new AndroidMHelper();
            if (helper.setStatusBarLightMode(activity, statusBarColorId)) {
                type = ANDROID_M;
                return type;
            }

        }

        return type;
    }
}
