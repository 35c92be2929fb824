/*
 * Draws a quarter-circle arc in the indicator colour that moves on a step each animation frame
 * while spinning. spin() shows the view and starts the redraw loop, and stopSpinning() ends it and
 * hides the view. The loop lives in onDraw itself: each frame posts the next one until the flag is
 * cleared.
 */
package com.youzan.mobile.zui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.zui.R;

/**
 * A turning arc shown while something loads: spin() shows and turns it, stopSpinning() hides it.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.zui_indicator_current));
    }

    public void spin() {
        spinning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // Resetting the angle makes the next spin start again from the top.
        angle = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the round-capped stroke inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
            getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Subtracting 90 puts angle 0 at twelve o'clock; at 6 degrees a frame, a turn takes 60
        // frames.
        canvas.drawArc(bounds, angle - 90, 90, false, paint);
        if (spinning) {
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
