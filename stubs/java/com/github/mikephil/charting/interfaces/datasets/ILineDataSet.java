/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * what the line chart reads of a line.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IBarLineScatterCandleBubbleDataSet<Entry> {
    float getLineWidth();

    float getCircleRadius();

    float getCircleHoleRadius();

    int getCircleColor();

    int getCircleHoleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();
}
