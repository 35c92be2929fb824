/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * the x axis; its labels are drawn below the content.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private boolean avoidFirstLastClipping;

    public enum XAxisPosition {
        BOTTOM
    }

    /** This stand-in draws the labels below the content. */
    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /** Whether the first and last labels are kept inside the chart. */
    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
