/*
 * ListView whose width is forced to the widest item plus its horizontal padding, while the height
 * follows the parent's spec. measureContentWidth asks the adapter for every item view and measures
 * each one without constraints, so an adapter must be set before the first measure.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class MeasuredListView extends ListView {
    public MeasuredListView(Context context) {
        super(context);
    }

    public MeasuredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY ignores the width the parent offers. For example, padding of 8 + 8 and a widest
        // item of 120 gives exactly 136 px.
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(getPaddingLeft() + getPaddingRight() + measureContentWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(measureSpecWidth, heightMeasureSpec);
    }

    // Width of the widest item view supplied by the adapter
    public int measureContentWidth() {
        int maxWidth = 0;
        View itemView = null;
        // A throwaway FrameLayout serves as the parent passed to getView so that items can inflate
        // with layout params; it is never attached.
        FrameLayout root = new FrameLayout(getContext());
        int count = getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Passing the previous view back as convertView lets the adapter reuse a single view
            // for all items.
            itemView = getAdapter().getView(i, itemView, root);
            // measure(0, 0) is UNSPECIFIED in both dimensions, so each item reports its natural
            // size.
            itemView.measure(0, 0);
            int itemWidth = itemView.getMeasuredWidth();
            maxWidth = itemWidth > maxWidth ? itemWidth : maxWidth;
        }

        // An empty adapter skips the loop and gives 0, leaving only the padding as the width.
        return maxWidth;
    }
}
