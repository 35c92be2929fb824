/*
 * Touch listener that detects when a fling's deceleration finishes and notifies an
 * OnSimpleChartGestureListener. computeScroll reads the parent's private mDecelerationVelocity
 * point by reflection, then skips work while it is zero. It fires onDecelerationEnd on the step in
 * which the parent's own scrolling brings the velocity to zero.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.graphics.Matrix;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.reflect.Field;

public class SimpleBarLineChartTouchListener extends BarLineChartTouchListener {
    private MPPointF decelerationVelocity;

    public SimpleBarLineChartTouchListener(BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart, touchMatrix, dragTriggerDistance);
    }

    @Override
    public void computeScroll() {
        // Reflection repeats only until the field is found. The same MPPointF object is then held,
        // so later reads see the parent's updates. getSuperclass resolves to the parent only when
        // this exact class is the runtime type.
        if (decelerationVelocity == null) {
            try {
                Field f = this.getClass().getSuperclass().getDeclaredField("mDecelerationVelocity");
                f.setAccessible(true);
                decelerationVelocity = (MPPointF) f.get(this);
            } catch (NoSuchFieldException e) {
                // On failure the field stays null, so scrolling proceeds normally but
                // onDecelerationEnd is never sent, and the lookup is retried on the next call.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Skipping while the velocity is zero makes onDecelerationEnd fire only once, on the
        // change from moving to stopped, rather than on every later frame.
        if (decelerationVelocity != null && decelerationVelocity.x == 0 && decelerationVelocity.y == 0) {
            return;
        }

        super.computeScroll();
        // Checked after super.computeScroll, so the callback fires only on the frame in which the
        // parent zeroed the velocity.
        if (decelerationVelocity != null
                && decelerationVelocity.x == 0
                && decelerationVelocity.y == 0
                && mChart.getOnChartGestureListener() != null
                && mChart.getOnChartGestureListener() instanceof OnSimpleChartGestureListener) {
            ((OnSimpleChartGestureListener) mChart.getOnChartGestureListener()).onDecelerationEnd();
        }
    }
}
