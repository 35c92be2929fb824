/*
 * A FrameLayout spacer. Each of the three constructors calls init, which gives it a minimum height
 * of 20dp and a solid background colour; it adds no children or attributes of its own.
 */
package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youzan.canyin.core.utils.DensityUtil;

public class ListTopPaddingHederView extends FrameLayout {
    public ListTopPaddingHederView(Context context) {
        super(context);
        init();
    }

    public ListTopPaddingHederView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListTopPaddingHederView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dpToPx turns the 20dp into pixels for the screen's density, and it sets only a minimum
        // height.
        setMinimumHeight(DensityUtil.dpToPx(20.0));
        setBackgroundColor(Color.parseColor("#F8F8F8"));
    }
}
