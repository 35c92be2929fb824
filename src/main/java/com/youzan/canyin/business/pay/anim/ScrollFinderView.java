/*
 * A scanner finder overlay that can be dragged up and down between an expanded state and a
 * collapsed state. A touch move in the allowed direction is turned by the Engine into a progress
 * value held by the ValueWorker. On release the Engine animates from the current progress and
 * reports values back through onValueChanged, which switches the state at 0 and 1. Render draws
 * from the ValueWorker on each frame.
 */
package com.youzan.canyin.business.pay.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youzan.canyin.business.pay.anim.engine.Engine;
import com.youzan.canyin.business.pay.anim.engine.OvershootEngine;
import com.youzan.canyin.business.pay.anim.render.Render;
import com.youzan.canyin.business.pay.anim.value.ValueWorker;
import com.youzan.scan.FinderView;

public class ScrollFinderView extends FinderView implements Engine.OnValueChangeListener {
    /**
     * expanded starts true. dragged is true while a drag has passed the dead zone or an animation
     * is running, and it hides the scan line.
     */
    private boolean expanded = true;
    private boolean dragged = false;
    private ValueWorker valueWorker;
    private Render render;
    private Engine engine;
    private float touchDownY;
    private OnStateChangeListener stateChangeListener;
    /**
     * Starts at 0; a move within 5px of the last handled y is ignored.
     */
    private float lastTouchY;

    public ScrollFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueWorker = new ValueWorker();
        render = new Render(valueWorker);
        engine = new OvershootEngine();
    }

    public void setQrBitmap(Bitmap bitmap) {
        render.setIcon(bitmap);
    }

    public void setTitle(String title) {
        render.setTitle(title);
    }

    public void setSubTitle(String subTitle) {
        render.setSubtitle(subTitle);
    }

    public void setHint(String[] hints) {
        render.setLabels(hints);
    }

    /**
     * The Engine listener and the worker's view and bounds are wired here, so the Engine cannot
     * call back before the bounds are set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        engine.setOnValueChangeListener(this);
        valueWorker.setView(this);
        valueWorker.setBounds(getPreviewRect());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // y is cut to whole pixels; a move more than 90px from the down point counts as a
            // drag.
            float ty = (int) event.getY();
            float dead = 90;
            float gap = 5;
            if (!dragged && Math.abs(ty - touchDownY) > dead) {
                dragged = true;
            }
            if (Math.abs(ty - lastTouchY) > gap) {
                lastTouchY = ty;

                // Only motion towards the other state changes the progress: upward when expanded,
                // downward when collapsed.
                if ((expanded && ty - touchDownY < 0) || (!expanded && ty - touchDownY > 0)) {
                    valueWorker.setProgress(engine.setParams(900, touchDownY, ty)
                            .getProgress());
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            engine.setParams(900, touchDownY, event.getY());
            // The flag passed is true only for a tap without a drag in the top or bottom fifth of
            // the view. With a height of 1000, integer division gives y below 200 or above 800.
            engine.animateTo(valueWorker.getProgress(), !dragged
                    && (event.getY() < getHeight() / 5 || event.getY() > getHeight() * 4 / 5));
            dragged = false;
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        render.setCanvas(canvas);
        render.setView(this);
        render.drawShade();
        render.drawCorners();
        if (!dragged && expanded) {
            render.drawScanLine();
        }
        render.drawTitle();
        render.drawSubtitle();
        render.drawLabel();
        render.drawIcon();
        render.drawLines();
        render.drawPayLogos();

        // Schedules another redraw after 20ms, so the view keeps animating while it is shown.
        postInvalidateDelayed(20);
    }

    @Override
    public Rect getPreviewRect() {
        return valueWorker.getBounds() != null ? valueWorker.getFullRect() : super
                .getPreviewRect();
    }

    /**
     * Only the exact end values 0 and 1 clear dragged and report a state change, once for each
     * transition.
     */
    @Override
    public void onValueChanged(float value) {
        dragged = true;
        valueWorker.setProgress(value);
        if (value == 0) {
            dragged = false;

            if (stateChangeListener != null && expanded) {
                stateChangeListener.onStateChanged(false);
                expanded = false;
            }
        }
        else if (value == 1) {
            dragged = false;

            if (stateChangeListener != null && !expanded) {
                stateChangeListener.onStateChanged(true);
                expanded = true;
            }
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean expanded);
    }
}
