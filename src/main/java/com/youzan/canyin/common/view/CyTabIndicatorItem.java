/*
 * TabIndicatorItem that inflates its own layout into itself. It drives the title text, a top icon,
 * a badge count and a divider through the parent's setters.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.canyin.core.view.TabIndicatorItem;
import com.youzan.mobile.zui.notification.ZanBadgeView;

public class CyTabIndicatorItem extends TabIndicatorItem {
    private TextView titleView;
    private ZanBadgeView badgeView;
    private View divider;

    public CyTabIndicatorItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the views directly. Because the constructor calls
     * this method, the fields are set before any setter runs, and an override must still assign
     * them.
     */
    protected void initViews() {
        View.inflate(getContext(), R.layout.view_tab_indicator_item, this);

        titleView = (TextView) findViewById(R.id.title);
        badgeView = (ZanBadgeView) findViewById(R.id.ic_notify);
        divider = findViewById(R.id.divider);
    }

    @Override
    public void setNotifyCount(int count) {
        // The badge shows the given count, and invalidate requests a redraw to reflect it.
        badgeView.setShowCount(count);
        invalidate();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setIcon(final @DrawableRes int drawableResId) {
        // The icon is drawn above the title text as its top compound drawable rather than in a
        // separate image view.
        Drawable drawable = ViewUtil.getDrawableById(getContext(), drawableResId);
        ViewUtil.setTopDrawable(titleView, drawable);
    }

    public void setDividerVisible(boolean visible){
        // GONE, unlike INVISIBLE, also removes the divider from layout.
        divider.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}
