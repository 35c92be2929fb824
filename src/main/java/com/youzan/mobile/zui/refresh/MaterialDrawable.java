/*
 * Draws an arc in a SIZE_DP square whose sweep follows setProgress until start() is called. After
 * that, a Runnable posted on the parent view turns it 8 degrees every FRAME_MS and moves to the
 * next colour once per turn, calling invalidateSelf each frame. stop() removes the pending frame
 * and resets the turn, so the arc falls back to the sweep set by progress.
 */
package com.youzan.mobile.zui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The pull-to-refresh spinner: an arc that grows with the pull progress and, once started, turns
 * and steps through the colour scheme. It is drawn centred horizontally, drawTop pixels from the
 * top of its bounds.
 */
public class MaterialDrawable extends Drawable implements Animatable {
    private static final int SIZE_DP = 40;
    private static final int STROKE_DP = 3;
    private static final long FRAME_MS = 16;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float size;
    /**
     * Starting with one colour means colorIndex always has an entry to read before a scheme is
     * set.
     */
    private int[] colors = {Color.BLACK};
    private int colorIndex;
    private float progress;
    private float rotation;
    private int drawTop;
    private boolean running;

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            rotation = (rotation + 8) % 360;
            // rotation only drops below 8 right after wrapping (352 + 8 = 360 becomes 0), so the
            // colour changes once every 45 frames.
            if (rotation < 8) {
                colorIndex = (colorIndex + 1) % colors.length;
            }
            invalidateSelf();
            // The Runnable reposts itself; the running check above ends the chain after stop().
            parent.postDelayed(this, FRAME_MS);
        }
    };

    public MaterialDrawable(Context context, View parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        size = SIZE_DP * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_DP * density);
    }

    public void setColorSchemeColors(int... colors) {
        // A null or empty scheme is ignored, which keeps colors non-empty for draw(); the index
        // restarts at 0 so it fits the new array.
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            colorIndex = 0;
            invalidateSelf();
        }
    }

    /**
     * @param progress 0 to 1, how far the arc is drawn round
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setDrawTop(int drawTop) {
        this.drawTop = drawTop;
        invalidateSelf();
    }

    @Override
    public void start() {
        // Guarding on running stops a second start() from posting a second loop that would double
        // the speed.
        if (!running) {
            running = true;
            parent.post(animation);
        }
    }

    @Override
    public void stop() {
        running = false;
        parent.removeCallbacks(animation);
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, bounds 1080 px wide at density 3 give size 120 and left 480, so the arc box
        // runs from 489 to 591 after the 9 px stroke inset.
        float left = getBounds().exactCenterX() - size / 2;
        float top = getBounds().top + drawTop;
        float inset = paint.getStrokeWidth();
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        paint.setColor(colors[colorIndex]);
        // While running, the sweep is fixed at 270 degrees; otherwise progress 0.5 gives 135, and
        // any progress above 1 is capped at 270.
        float sweep = running ? 270 : 270 * Math.min(1f, progress);
        canvas.drawArc(arcBounds, rotation - 90, sweep, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
