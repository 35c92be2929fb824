/*
 * Converts dp to pixels using screen density, rounding halves up: density 2.75 × 10dp = 27.5 → 28.
 */
package com.youzan.mobile.zui;

import android.content.Context;

public class ZuiUtils {

    public static int dipToPx(Context context, float dpValue) {
        return roundToInt(context.getResources().getDisplayMetrics().density * dpValue);
    }

    public static int roundToInt(float x) {
        return (int) (x + 0.5f);
    }
}
