/*
 * A vertical, centred tile that inflates an image and a title from a layout and fills them from a
 * GridItemEntity.
 */
package com.youzan.canyin.business.overview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.entity.GridItemEntity;
import com.youzan.canyin.core.utils.ViewUtil;

public class NavItemView extends LinearLayout {
    private TextView titleView;
    private ImageView imageView;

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

    /**
     * A null entity paints the tile white and leaves the image and the title as they were;
     * otherwise drawableId is applied as a drawable resource and titleId as a string resource.
     */
    public void setData(GridItemEntity entity) {
        if (entity == null) {
            setBackgroundColor(Color.WHITE);
        } else {
            imageView.setImageResource(entity.drawableId);
            titleView.setText(entity.titleId);
        }
    }

    /**
     * Every constructor calls this, so imageView and titleView are set before setData can run.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.nav_item_view, this);
        imageView = (ImageView) ViewUtil.findView(this,R.id.image);
        titleView = (TextView) ViewUtil.findView(this,R.id.title);
    }
}
