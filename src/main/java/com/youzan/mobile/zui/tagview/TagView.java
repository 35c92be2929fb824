/*
 * Single tag chip inflated from a layout with an add image, a title and a check-mark image. Its
 * setters only show or hide those children or set their content. The add image and check mark are
 * set to GONE when false, so they take no space in the layout.
 */
package com.youzan.mobile.zui.tagview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class TagView extends RelativeLayout {

    private ImageView addButton;

    private TextView titleView;

    private ImageView checkedSign;

    public TagView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated children are attached directly under this RelativeLayout, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.zui_tagview, this);
        addButton = (ImageView) findViewById(R.id.tag_add);
        titleView = (TextView) findViewById(R.id.tag_title);
        checkedSign = (ImageView) findViewById(R.id.tag_selected_sign);
    }

    public void setAddVisible(boolean addVisible) {
        addButton.setVisibility(addVisible ? VISIBLE : GONE);
    }

    public void setAddButtonBackground(@DrawableRes int res) {
        addButton.setImageResource(res);
    }

    public void setCheckedSignRes(@DrawableRes int res) {
        checkedSign.setImageResource(res);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The size is in scaled pixels, as TextView.setTextSize(float) interprets it.
     */
    public void setTitleTextSize(@Dimension float size) {
        titleView.setTextSize(size);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTagChecked(boolean tagChecked) {
        checkedSign.setVisibility(tagChecked ? VISIBLE : GONE);
    }
}
