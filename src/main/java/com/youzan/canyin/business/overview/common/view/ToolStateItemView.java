/*
 * A LinearLayout item that shows an image resource and a text title through two setters, each
 * passing its value to the matching child view.
 */
package com.youzan.canyin.business.overview.common.view;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToolStateItemView extends LinearLayout {

    private ImageView imageView;

    private TextView titleView;

    public void setImage(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    protected ToolStateItemView() {
        super(null);
    }
}
