/*
 * Turns an x-axis position into a date label. The value is divided by the unit width to get an
 * index into the list given to setDates, and that yyyyMMdd string is reformatted as MM/dd. A
 * position outside the list gives an empty label, and a string that does not parse is returned as
 * it was.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.text.TextUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleDateChartLabelFormatter implements IAxisValueFormatter {

    private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private static final DateFormat shortDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    private final List<String> dates = new ArrayList<>(7);
    private final float unitWidth;

    public SimpleDateChartLabelFormatter(float unitWidth) {
        this.unitWidth = unitWidth;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so with unitWidth 2 a value of 5.0 gives index 2, and a
        // value of -1.0 gives index 0 rather than -1.
        int index = (int) (value / unitWidth);
        return formatLabel(index);
    }

    private String formatLabel(int index) {
        String date;
        if (index < 0 || index >= dates.size()) {
            date = "";
        } else {
            date = dates.get(index);
            if (!TextUtils.isEmpty(date)) {
                try {
                    Date d = compactDateFormat.parse(date);
                    date = shortDateFormat.format(d);
                } catch (ParseException e) {
                    // just ignore parse error
                }
            }
        }
        return date;
    }

    /**
     * Clears the list before copying, so index i always refers to the i-th entry of the latest
     * list, with nothing left over from an earlier call.
     */
    public void setDates(List<String> data) {
        dates.clear();
        dates.addAll(data);
    }
}
