/*
 * FrameLayout with no children that has a minimum height of 20 dp and a fixed #F8F8F8 background,
 * both applied in the constructor.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.youzan.canyin.core.utils.Res;

public class ListTopPaddingHederView extends FrameLayout {
    public ListTopPaddingHederView(Context context) {
        super(context);
        applyStyle();
    }

    private void applyStyle() {
        setMinimumHeight(Res.dpToPx(20.0));
        setBackgroundColor(Color.parseColor("#F8F8F8"));
    }
}
