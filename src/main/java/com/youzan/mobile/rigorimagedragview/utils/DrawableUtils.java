package com.youzan.mobile.rigorimagedragview.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * One shared empty state set, which is the drawable's default, unpressed state.
     */
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * Resets a drawable to its plain state, so a pressed or focused look does not stay on a cell
     * while it is dragged. A null drawable is ignored.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
