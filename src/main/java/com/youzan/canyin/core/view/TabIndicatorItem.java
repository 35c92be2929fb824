package com.youzan.canyin.core.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;

/**
 * One button of {@link com.youzan.canyin.core.base.activity.BaseTabHostActivity}'s tab bar: a
 * title, an icon and a count, refreshed through its listener.
 */
public abstract class TabIndicatorItem extends FrameLayout {

    public interface onRefreshListener {
        void onRefresh(TabIndicatorItem item);
    }

    private onRefreshListener refreshListener;

    /**
     * Built in code only: without a (Context, AttributeSet) constructor it cannot be inflated from
     * layout XML.
     */
    public TabIndicatorItem(Context context) {
        super(context);
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setIcon(@DrawableRes int drawableResId);

    public abstract void setNotifyCount(int count);

    public void setValue(int value) {
        setNotifyCount(value);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Does nothing until a listener is set. The listener gets this item to update.
     */
    public void refresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
