/*
 * Applies the stock light-status-bar flag on API 23 and above, and returns false below that so the
 * caller can report that nothing was set.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.youzan.check.statusbar.IStatusBarFontHelper;

public class AndroidMHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, int statusbarBackgroundColorId) {
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            // Sets the whole visibility value, so other system UI flags already on the decor view
            // are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        return false;
    }
}
