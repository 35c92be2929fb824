/*
 * Turns Flyme status bar icons dark by reflecting on vendor fields of WindowManager.LayoutParams,
 * then tints the bar with the given color resource.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;

/**
 * Flyme系统的实现
 */
public class FlymeHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, int statusbarBackgroundColorId) {
        boolean result = false;
        // The API 21 gate also covers Window.setStatusBarColor used below.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Where these fields do not exist, getDeclaredField throws, the outer catch
                    // returns false, and the caller tries the next helper.
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag is a static field, so it is read with a null target. OR-ing it in
                    // keeps any bits already set in meizuFlags.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    value |= bit;
                    meizuFlags.setInt(lp, value);
                    // Changing lp alone does not update the window; passing it back here applies
                    // the new flags.
                    window.setAttributes(lp);
                    result = true;

                    // If tinting fails, the error is only logged and result stays true, because
                    // the icon flag has already been applied.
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
