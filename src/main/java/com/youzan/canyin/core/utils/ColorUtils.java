package com.youzan.canyin.core.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * "#RRGGBB" or "#AARRGGBB"; anything else gives black.
     */
    public static int parseColor(String color) {
        try {
            // Color.parseColor also takes names such as "red"; null or any other text lands in the
            // catch.
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
