package com.youzan.canyin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.titan.TitanRecyclerView;

/**
 * Recycler that takes its full content height, for use inside a scrolling parent.
 */
public class NoScrollableGridView extends TitanRecyclerView {
    public NoScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollableGridView(Context context) {
        super(context);
    }

    public NoScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out and the view never scrolls
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
