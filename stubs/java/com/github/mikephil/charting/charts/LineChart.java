/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * a line chart: each data set a line of straight segments with a circle on each value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : mData.getDataSets()) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth() * density);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry from = set.getEntryForIndex(i - 1);
                Entry to = set.getEntryForIndex(i);
                canvas.drawLine(mLeftAxisTransformer.getPixelX(from.getX()), mLeftAxisTransformer.getPixelY(from.getY()),
                        mLeftAxisTransformer.getPixelX(to.getX()), mLeftAxisTransformer.getPixelY(to.getY()), mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mLeftAxisTransformer.getPixelX(e.getX());
                float y = mLeftAxisTransformer.getPixelY(e.getY());
                mRenderPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius() * density, mRenderPaint);
                }
            }
        }
    }

    /** A vertical line, and a horizontal one when the line's set wants it. */
    @Override
    protected void drawHighlight(Canvas canvas, IBarLineScatterCandleBubbleDataSet<? extends Entry> set, float x, float y) {
        super.drawHighlight(canvas, set, x, y);
        if (((ILineDataSet) set).isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth(), y, mRenderPaint);
        }
    }
}
