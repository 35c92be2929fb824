/*
 * A check-item row that inflates its own layout, clears the inherited checkMarkRes after the
 * parent sets up its views, and lets callers show a hint from a string resource or plain text and
 * recolor it.
 */
package com.youzan.canyin.business.waimai.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.youzan.canyin.business.waimai.R;
import com.youzan.mobile.zui.item.ItemCheckView;

public class ThirdDeliverySelectView extends ItemCheckView {
    public ThirdDeliverySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wm_third_delivery_select_layout;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Set after super.initView so the parent's setup cannot overwrite the zero.
        checkMarkRes = 0;
    }

    public void setHint(@StringRes int resId) {
        // Both hint setters make the hint visible; neither hides it again.
        hintView.setVisibility(VISIBLE);
        hintView.setText(resId);
    }

    public void setHint(String hint) {
        hintView.setVisibility(VISIBLE);
        hintView.setText(hint);
    }

    public void setHintColor(@ColorRes int colorRes) {
        hintView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
