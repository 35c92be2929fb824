package com.youzan.canyin.business.pay.anim.engine;

/**
 * Base for animation engines that map a position to a progress value in [0, 1] and animate it to 0
 * or 1, reporting each frame to the listener.
 */
public abstract class Engine {
    protected float threshold;
    protected float reference;
    protected float current;

    /**
     * Animation length in milliseconds; subclasses may override it in their constructor.
     */
    protected long duration = 200;

    protected OnValueChangeListener listener;

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained with getProgress().
     */
    public Engine setParams(float threshold, float reference, float current) {
        this.threshold = threshold;
        this.reference = reference;
        this.current = current;
        return this;
    }

    public abstract float getProgress();

    /**
     * Animates from the given value towards 0 or 1.
     *
     * @param target  start value, ignored outside [0, 1]
     * @param forward direction used to choose the end value
     */
    public abstract void animateTo(float target, boolean forward);

    public interface OnValueChangeListener {
        void onValueChanged(float progress);
    }
}
