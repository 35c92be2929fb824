/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * a bar chart: a bar from the axis' minimum to each value, bar i in its set's getColor(i), clipped
 * to the content so that scrolled bars leave at its edges.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** This stand-in draws no shadow behind the bars. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** This stand-in writes no values on the bars. */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        float bottom = mViewPortHandler.contentBottom();
        canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft(), 0, mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth(), bottom);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(mLeftAxisTransformer.getPixelX(e.getX() - half), mLeftAxisTransformer.getPixelY(e.getY()),
                        mLeftAxisTransformer.getPixelX(e.getX() + half), bottom, mRenderPaint);
            }
        }
        canvas.restore();
    }
}
