/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * turns the touches on a chart into its gestures.
 */
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public abstract class ChartTouchListener<T extends BarLineChartBase<?>> implements View.OnTouchListener {

    /**
     * This stub has only three gestures, while the library also has zooms, fling, double tap and
     * long press.
     */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }

    protected T mChart;

    public ChartTouchListener(T chart) {
        mChart = chart;
    }
}
