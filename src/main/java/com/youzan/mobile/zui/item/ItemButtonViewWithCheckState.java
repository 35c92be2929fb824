/*
 * Turns the button row into a checkable choice. The constructor loads the default checked
 * background and applies the unchecked state. Every change of check state or checked colour
 * reapplies the check icon, the arrow and the background together. The arrow stays hidden whether
 * checked or not.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;

/**
 * A button row used as a radio choice: checked shows the check icon and the checked background
 * instead of the arrow.
 */
public class ItemButtonViewWithCheckState extends ItemButtonView {
    private boolean checked;

    @ColorInt
    private int itemBgColorCheck;

    public ItemButtonViewWithCheckState(Context context) {
        this(context, null);
    }

    public ItemButtonViewWithCheckState(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemBgColorCheck = ContextCompat.getColor(context, R.color.zui_item_checked_background);
        setCheckState(false);
    }

    public void setItemBgColorCheck(@ColorInt int color) {
        itemBgColorCheck = color;
        // Reapplying the current state makes a new colour show at once on a row that is already
        // checked.
        setCheckState(checked);
    }

    public void setCheckState(boolean checked) {
        this.checked = checked;
        checkIconView.setVisibility(checked ? VISIBLE : GONE);
        setRightArrowVisibility(false);
        setBackgroundColor(checked ? itemBgColorCheck : backgroundColor);
    }
}
