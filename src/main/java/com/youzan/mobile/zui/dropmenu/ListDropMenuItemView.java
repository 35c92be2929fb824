/*
 * Builds one row of a list drop menu from an inflated layout holding a text view and a divider.
 * Callers size the row with setItemSize, then fill it with bind; ListDropMenuView does both for
 * each item.
 */
package com.youzan.mobile.zui.dropmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.ZuiUtils;

public class ListDropMenuItemView extends LinearLayout {

    private TextView textView;

    private View divider;

    public ListDropMenuItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.zui_popup_item, this);
        textView = (TextView) findViewById(R.id.popup_item);
        divider = findViewById(R.id.popup_divider);
    }

    /**
     * All three arguments are in dp. The divider matches the text's inner width: a width of 120
     * and padding of 15 at density 2 give 240 - 30 - 30 = 180 px.
     */
    public void setItemSize(int popupWidth, int popupHeight, int padding) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ZuiUtils.dipToPx(getContext(), popupWidth);
        layoutParams.height = ZuiUtils.dipToPx(getContext(), popupHeight);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(ZuiUtils.dipToPx(getContext(), padding), 0, ZuiUtils.dipToPx(getContext(), padding), 0);

        ViewGroup.LayoutParams dividerlayoutParams = divider.getLayoutParams();
        // The padding is read back after setPadding, so both values are already in pixels.
        dividerlayoutParams.width = layoutParams.width - textView.getPaddingLeft() - textView.getPaddingRight();
        divider.setLayoutParams(dividerlayoutParams);
    }

    public void setPopupItemGravity(int gravity) {
        // Aligns the title inside its fixed-size text view.
        textView.setGravity(gravity);
    }

    /**
     * An empty or null title leaves the row untouched with no text or listener. The divider is
     * shown or hidden as isShowDivider says whenever a title is set.
     */
    public void bind(String title, View.OnClickListener clickListener, boolean isShowDivider) {
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
            textView.setOnClickListener(clickListener);
            divider.setVisibility(isShowDivider ? VISIBLE : GONE);
        }
    }
}
