/*
 * Fixes the look of a line data set in its constructor: a thin white cubic Bezier line with white
 * circles that have a hole in the middle. There is no fill, no value labels, and only the vertical
 * highlight line is drawn.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Modified from {@link LineDataSet} to auto configure DataSet through initialization.
 */
public class SimpleLineDataSet extends LineDataSet {
    public SimpleLineDataSet(@ColorInt int indicatorColor, List<Entry> entries, String label) {
        super(entries, label);
        setColor(Color.WHITE);
        setLineWidth(1.0f);
        setCircleColor(Color.WHITE);
        setDrawCircleHole(true);
        setCircleRadius(3.0f);
        setCircleHoleRadius(2.0f);
        setValueTextSize(9.0f);
        setDrawFilled(false);
        setMode(Mode.CUBIC_BEZIER);
        setDrawValues(false);
        setHighLightColor(Color.WHITE);
        setDrawHorizontalHighlightIndicator(false);
        // The only colour passed in. It fills the circle holes, so sets can be told apart while
        // the line itself stays white.
        setCircleColorHole(indicatorColor);
    }

}
