/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * colour helpers.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** A few plain bar colours. */
    public static final int[] MATERIAL_COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336};

    /** The colour's RGB with the given alpha (0-255). */
    public static int colorWithAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0xFFFFFF);
    }
}
