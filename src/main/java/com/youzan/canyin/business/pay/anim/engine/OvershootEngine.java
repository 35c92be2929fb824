/*
 * Uses the same progress mapping and end-value choice as the linear engine, but animates over 700
 * ms through an OvershootInterpolator, so reported values swing past the end value before
 * settling.
 */
package com.youzan.canyin.business.pay.anim.engine;

import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;

public class OvershootEngine extends Engine {

    public OvershootEngine() {
        // Replaces the base default of 200 ms.
        this.duration = 700;
    }

    @Override
    public float getProgress() {
        return Math.abs(current - reference) < threshold ?
                (current < reference ? 1 - Math.abs(current - reference) / threshold : Math.abs(current - reference) / threshold)
                : (current < reference ? 0 : 1);
    }

    @Override
    public void animateTo(float target, final boolean forward) {
        if (0 <= target && target <= 1) {
            float start = target;
            float end;
            long duration;
            if (forward) {
                end = 1 - target > 0.5 ? 1f : 0f;
                duration = this.duration;
            } else {
                end = 1 - target > 0.5 ? 0f : 1f;
                // Backward runs scale by the square root of target: 0.25 gives 0.5 × 700 = 350 ms,
                // longer than a linear scale would give (175 ms).
                duration = (long) (Math.sqrt(target) * this.duration);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(duration);
            // Because of the overshoot, listeners can receive values above 1 or below 0, depending
            // on which end was chosen.
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (listener != null) {
                        listener.onValueChanged((Float) animation.getAnimatedValue());
                    }
                }
            });
            animator.start();
        }
    }
}
