/*
 * A centred vertical LinearLayout that inflates nav_item_view into itself and shows one icon and
 * one title taken from a GridItemEntity. All three constructors run initView, which inflates the
 * layout and caches the image and title views that setData later fills.
 */
package com.youzan.canyin.business.overview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.R;
import com.youzan.canyin.business.overview.entity.GridItemEntity;
import com.youzan.canyin.core.utils.ViewUtil;

public class NavItemView extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;

    public NavItemView(Context context) {
        super(context);
        initView();
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.nav_item_view, this);

        imageView = ViewUtil.findView(this, R.id.image);
        titleView = ViewUtil.findView(this, R.id.title);
    }

    /**
     * model must be non-null; drawableId goes to setImageResource, so it has to be a drawable
     * resource id, and titleId is handed straight to setText.
     */
    public void setData(GridItemEntity model) {
        imageView.setImageResource(model.drawableId);
        titleView.setText(model.titleId);
    }
}
