/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * maps chart values to pixels of the view port, the touch matrix's scroll included.
 */
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xVisibleRange = 1;
    private float yMin;
    private float yRange = 1;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** xVisibleRange of x units fill the content's width; yMin..yMax its height. */
    public void prepare(float xMin, float xVisibleRange, float yMin, float yMax) {
        this.xMin = xMin;
        this.xVisibleRange = xVisibleRange > 0 ? xVisibleRange : 1;
        this.yMin = yMin;
        this.yRange = yMax > yMin ? yMax - yMin : 1;
    }

    /** Pixels per x unit. */
    public float getScaleX() {
        return viewPortHandler.contentWidth() / xVisibleRange;
    }

    public float getPixelX(float x) {
        return viewPortHandler.contentLeft() + (x - xMin) * getScaleX() + viewPortHandler.getTransX();
    }

    public float getPixelY(float y) {
        return viewPortHandler.contentBottom() - (y - yMin) / yRange * viewPortHandler.contentHeight();
    }

    /** The x value shown at pixel px. */
    public float getValueX(float px) {
        return (px - viewPortHandler.contentLeft() - viewPortHandler.getTransX()) / getScaleX() + xMin;
    }
}
