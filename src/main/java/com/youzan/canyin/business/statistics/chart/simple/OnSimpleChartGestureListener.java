/*
 * Chart gesture listener that is also told when a fling's deceleration has stopped.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import com.github.mikephil.charting.listener.OnChartGestureListener;

public interface OnSimpleChartGestureListener extends OnChartGestureListener {
    void onDecelerationEnd();
}
