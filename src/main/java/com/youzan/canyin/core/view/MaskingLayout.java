package com.youzan.canyin.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that can keep touches from its children: when the listener takes a touch, the
 * children never see it.
 */
public class MaskingLayout extends FrameLayout {

    public interface MaskingListener {
        /**
         * True to keep the touch from the children.
         */
        boolean onMaskTouch();
    }

    private MaskingListener maskingListener;

    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskingListener(MaskingListener listener) {
        maskingListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is asked only once per gesture, on the down. Once the down is intercepted,
        // the rest of the gesture comes to onTouchEvent.
        if (maskingListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && maskingListener.onMaskTouch()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener set, every touch reaching the layout is consumed here. The gesture
        // continues in this view and nothing behind it receives the touch.
        return maskingListener != null || super.onTouchEvent(event);
    }
}
