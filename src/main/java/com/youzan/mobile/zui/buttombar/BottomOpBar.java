package com.youzan.mobile.zui.buttombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A bar of buttons along the bottom of a screen, sharing its width by weight.
 */
public class BottomOpBar extends LinearLayout {

    public BottomOpBar(Context context) {
        this(context, null);
    }

    public BottomOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addWeightedView(View view, int weight) {
        // A width of 0 plus a weight makes the bar split its width by weight: weights 1 and 2 give
        // one third and two thirds.
        addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
    }
}
