/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * a drag scrolls the chart's content sideways (when dragging is on), a tap highlights the nearest
 * value (when highlighting per tap is on); the chart's gesture listener hears both. No zoom, no fling.
 */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>> {
    /** The fling's velocity; without fling it stays at rest. */
    private MPPointF mDecelerationVelocity = new MPPointF(0, 0);
    private final float dragTriggerDistance;
    private ChartGesture gesture = ChartGesture.NONE;
    private float downX;
    private float lastX;

    /** dragTriggerDistance: in dp, how far a touch moves before it drags. */
    public BarLineChartTouchListener(BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart);
        this.dragTriggerDistance = dragTriggerDistance * chart.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = ChartGesture.NONE;
                downX = lastX = event.getX();
                if (listener != null) {
                    listener.onChartGestureStart(event, gesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == ChartGesture.NONE && mChart.isDragEnabled() && Math.abs(event.getX() - downX) > dragTriggerDistance) {
                    gesture = ChartGesture.DRAG;
                    lastX = downX;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (gesture == ChartGesture.DRAG) {
                    float dX = event.getX() - lastX;
                    lastX = event.getX();
                    mChart.getViewPortHandler().setTransX(mChart.getViewPortHandler().getTransX() + dX);
                    mChart.invalidate();
                    if (listener != null) {
                        listener.onChartTranslate(event, dX, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gesture == ChartGesture.NONE) {
                    gesture = ChartGesture.SINGLE_TAP;
                    if (mChart.isHighlightPerTapEnabled()) {
                        mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()));
                    }
                    if (listener != null) {
                        listener.onChartSingleTapped(event);
                    }
                }
                if (listener != null) {
                    listener.onChartGestureEnd(event, gesture);
                }
                return true;
            default:
                return false;
        }
    }

    /** Called by the chart on each frame; there is no fling to continue. */
    public void computeScroll() {
    }
}
