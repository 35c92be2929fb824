/*
 * A centred vertical LinearLayout showing one tool icon and a title, inflated from
 * shop_tool_state_item_view. Unlike NavItemView it takes no model: callers set the image resource
 * and the title text separately, in either order, once a constructor has run initView.
 */
package com.youzan.canyin.business.overview.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.R;
import com.youzan.canyin.core.utils.ViewUtil;

public class ToolStateItemView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;

    public ToolStateItemView(Context context) {
        super(context);
        initView();
    }

    public ToolStateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolStateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.shop_tool_state_item_view, this);

        imageView = ViewUtil.findView(this, R.id.image);
        titleView = ViewUtil.findView(this, R.id.title);
    }

    /**
     * Replaces the icon at once; id must name a drawable resource.
     */
    public void setImage(@DrawableRes int id) {
        imageView.setImageResource(id);
    }

    /**
     * A null title leaves the view empty, as TextView.setText treats null as an empty string.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

}
