package com.youzan.mobile.zui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

/**
 * Base of the list rows: a horizontal, vertically centred row with the standard height and side
 * padding; subclasses inflate their views into it.
 */
public abstract class BaseItemView extends LinearLayout {

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A minimum, not fixed, height, so rows with taller content grow. Padding is horizontal
        // only, and the gravity centres content vertically.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.zui_item_height));
        int padding = getResources().getDimensionPixelSize(R.dimen.zui_item_padding);
        setPadding(padding, 0, padding, 0);
    }
}
