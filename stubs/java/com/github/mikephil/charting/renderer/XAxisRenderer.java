/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * writes the x axis' labels below the chart's content.
 */
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * density);
        drawLabels(c, mViewPortHandler.contentBottom() + (mXAxis.getTextSize() + 4) * density, new MPPointF(0.5f, 0f));
    }

    /**
     * Labels at the axis' steps across the visible content: exactly the label count from edge to
     * edge when forced, else at multiples of the granularity, no more than the label count.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float min = mTrans.getValueX(mViewPortHandler.contentLeft());
        float max = mTrans.getValueX(mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth());
        int count = Math.max(mXAxis.getLabelCount(), 2);
        float step;
        float first;
        if (mXAxis.isForceLabelsEnabled()) {
            step = (max - min) / (count - 1);
            first = min;
        } else {
            float granularity = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1;
            step = (float) Math.ceil((max - min) / count / granularity) * granularity;
            step = Math.max(step, granularity);
            first = (float) Math.ceil(min / step) * step;
        }
        for (float value = first; value <= max + step / 1000; value += step) {
            String label = mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
            float x = mTrans.getPixelX(value);
            // This stub keeps every label inside the chart, while the library moves only the first
            // and last.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mAxisLabelPaint.measureText(label) / 2;
                x = Math.max(half, Math.min(mViewPortHandler.getChartWidth() - half, x));
            }
            drawLabel(c, label, x, pos, anchor, 0);
            if (step <= 0) {
                break;
            }
        }
    }

    /** The label with its anchor (fractions of its width and height) at x, y. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = mAxisLabelPaint.getTextSize();
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y + height * anchor.y, mAxisLabelPaint);
        c.restore();
    }
}
