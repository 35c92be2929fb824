/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * the chart's size, its content area and the touch matrix whose x translation scrolls the content.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();
    private final float[] values = new float[9];
    private final RectF content = new RectF();
    private float chartWidth;
    /** How far the content can scroll: the translation lies between this and 0. */
    private float minTransX;

    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        chartWidth = width;
        content.set(left, top, width - right, height - bottom);
    }

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    /** The content's x translation: 0 at the start, negative once scrolled towards the end. */
    public float getTransX() {
        matrixTouch.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Scrolls the content, no further than its ends. */
    public void setTransX(float transX) {
        matrixTouch.setTranslate(Math.max(minTransX, Math.min(0, transX)), 0);
    }

    /** The content is scrollWidth pixels wider than the view port. */
    public void setScrollWidth(float scrollWidth) {
        minTransX = -Math.max(0, scrollWidth);
        setTransX(getTransX());
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public boolean isInBoundsX(float x) {
        return x >= content.left && x <= content.right;
    }
}
