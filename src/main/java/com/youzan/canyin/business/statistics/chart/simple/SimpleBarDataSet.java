/*
 * Bar data set whose color follows the chart's current selection: the bar at the chart's
 * centerIndex uses the white color resource and every other bar uses statistics_white_alpha_60p.
 * The chart is read each time a color is requested.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.core.utils.Res;

import java.util.List;

public class SimpleBarDataSet extends BarDataSet {
    private final SimpleBarChart chart;

    public SimpleBarDataSet(List<BarEntry> yVals, String label, SimpleBarChart chart) {
        super(yVals, label);
        this.chart = chart;
    }


    /**
     * The index is the entry's position in this set, which matches the data list index because
     * setData adds one entry per item in order.
     */
    @Override
    public int getColor(int index) {
        return index == chart.getCenterIndex() ? Res.getColor(R.color.white) : Res.getColor(R.color.statistics_white_alpha_60p);
    }

}
