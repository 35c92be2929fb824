/*
 * Maps the offset of current from reference to a 0–1 progress, and linearly animates a start
 * fraction to 0 or 1, reporting each frame to the listener.
 */
package com.youzan.canyin.business.pay.anim.engine;

import android.animation.ValueAnimator;

public class LineEngine extends Engine {

    @Override
    public float getProgress() {
        // With threshold 100 and reference 500, current 470 gives 1 - 30/100 = 0.7 and 530 gives
        // 0.3; offsets of threshold or more give 0 below reference and 1 otherwise.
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
                // Backward runs shrink with target: 0.4 of 200 ms is 80 ms.
                duration = (long) (this.duration * target);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(duration);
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
