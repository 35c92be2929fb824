/*
 * Stores the x position of each ACTION_DOWN and compares later moves against the scaled touch
 * slop. Only while the horizontal distance stays within that slop does the parent's own
 * interception logic run.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Does not intercept horizontal drags, so horizontally scrolling children keep working.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private int touchSlop;
    private float touchStartX;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration config = ViewConfiguration.get(context);
        // The touch slop is scaled for display density and is in pixels.
        this.touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final MotionEvent ev = MotionEvent.obtain(event);
                touchStartX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: with a slop of 24 px and a start x of 100, a move to x 130 gives 30 >
                // 24, so the method returns false and the child keeps the gesture. A move to x 120
                // gives 20 and falls through to super.
                final float xDiff = Math.abs(event.getX() - touchStartX);
                if (xDiff > touchSlop) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
