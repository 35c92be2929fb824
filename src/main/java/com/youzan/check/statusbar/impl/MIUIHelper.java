/*
 * Turns MIUI status bar icons dark through a vendor class and window method found by reflection,
 * then tints the bar with the given color resource.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * MIUI的实现
 */
public class MIUIHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, int statusbarBackgroundColorId) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag;
                    // Off MIUI this throws ClassNotFoundException, which the outer catch turns
                    // into false so the caller moves on.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the argument passed to getInt is ignored.
                    darkModeFlag = field.getInt(layoutParams);
                    // This is looked up on the runtime window class, because setExtraFlags is not
                    // part of the public Window API.
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//只需要状态栏字体变黑
                    result = true;

                    // If tinting fails, the error is only logged and result stays true, since the
                    // dark-icon flag is already set.
                    try {
                        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusbarBackgroundColorId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

}
