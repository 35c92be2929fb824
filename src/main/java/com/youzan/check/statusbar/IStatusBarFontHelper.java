package com.youzan.check.statusbar;

import android.app.Activity;

/**
 * One ROM's way to give the status bar dark text on a light background; false when the ROM has none.
 */
public interface IStatusBarFontHelper {

    /**
     * True only when this ROM applied the light mode; false when it offers no way to do so.
     */
    boolean setStatusBarLightMode(Activity activity, int statusbarBackgroundColorId);
}
