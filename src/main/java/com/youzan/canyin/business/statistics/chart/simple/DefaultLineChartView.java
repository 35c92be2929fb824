/*
 * Base line chart that gives an MPAndroidChart LineChart a fixed look and turns lists of
 * WrapperData series into line data sets. Construction runs initChart, which builds the label
 * formatter and asks subclasses for a marker through getIMarkerView. Because that happens inside
 * the superclass constructor chain, overrides run before subclass field initializers. Callers then
 * supply axis labels with setXAxisLabel and series with setChartData. Each series is read position
 * by position, up to the x-axis label count.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.chart.data.WrapperData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DefaultLineChartView<T extends WrapperData> extends LineChart {
    /**
     * Marker from getIMarkerView, installed on the chart during initChart.
     */
    private MarkerView marker;
    private SimpleDateChartLabelFormatter labelFormatter;
    /**
     * Points read per series and the x-axis label count; getXAxisLabelCount treats zero as 7.
     */
    private int xAxisCount = 7;

    public DefaultLineChartView(Context context) {
        super(context);
        initChart();
    }

    public DefaultLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public DefaultLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }


    private void initChart() {
        // In the layout editor no setup runs, and marker and labelFormatter remain null.
        if (isInEditMode()) {
            return;
        }

        labelFormatter = new SimpleDateChartLabelFormatter(getXAxisGranularity());
        marker = getIMarkerView();
        animateX(1000);

        setNoDataText(null);

        setDescription(null);
        setTouchEnabled(true);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setExtraOffsets(15f, 0f, 15f, 4f);
        setAlpha(1f);
        setMinOffset(0f);

        setDrawBorders(false);
        setBorderColor(0xffffffff);
        setGridBackgroundColor(0xffffffff);
        setDrawGridBackground(false);

        getLegend().setEnabled(false);
        setNoDataText("");

        setMarker(marker);

        YAxis axisLeft = getAxisLeft();
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setGridColor(Color.TRANSPARENT);
        axisLeft.setAxisLineColor(Color.TRANSPARENT);
        axisLeft.setSpaceTop(10f);

        YAxis axisRight = getAxisRight();
        axisRight.setDrawLabels(false);
        axisRight.setDrawGridLines(false);
        axisRight.setGridColor(Color.TRANSPARENT);
        axisRight.setAxisLineColor(Color.TRANSPARENT);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1.1f);
        xAxis.setAxisLineColor(getResources().getColor(R.color.statistics_white_alpha_40p));
        xAxis.setGridColor(getResources().getColor(R.color.statistics_white_alpha_40p));
        xAxis.setTextColor(0xffffffff);
        xAxis.setGranularity(getXAxisGranularity());
        xAxis.setValueFormatter(getLabelValueFormatter());
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisMinimum(0);
        // Sets the axis maximum to count-1, so with 7 points x runs from 0 to 6, matching the
        // entry x values from createEntry.
        setXAxisCount(getXAxisLabelCount());
    }

    public final void setChartData(@NonNull List<List<T>> chartDatum, List<Integer> colors) {
        setChartData(chartDatum, colors, true);
    }

    /**
     * Each outer list is one series. datum.get(j) is read for every j below the label count, so
     * each series must hold that many elements or a null to stop at; a shorter list without a null
     * throws IndexOutOfBoundsException.
     */
    public final void setChartData(@NonNull List<List<T>> chartDatum, List<Integer> colors, boolean animate) {
        // Clearing first means input that yields no points leaves the chart empty instead of
        // showing the previous lines.
        clear();

        // 真实数据序列数
        int labelSize = chartDatum.size();

        List<ILineDataSet> labels = new ArrayList<>();
        boolean isAllValuesZero = true;
        for (int i = 0; i < labelSize; i++) {
            List<T> datum = chartDatum.get(i);
            List<Entry> entities = new ArrayList<>();
            for (int j = 0; j < getXAxisLabelCount(); j++) {
                T t = datum.get(j);
                // 为null时停止读取当前序列
                if (t == null) {
                    break;
                }
                // One non-zero point in any series clears the all-zero flag.
                if (t.value != 0) {
                    isAllValuesZero = false;
                }

                entities.add(createEntry(i, j, t));
            }

            // Series with no points before their first null are skipped. Colors are indexed by
            // series position i, so a skipped series does not shift the colors of later ones, and
            // a missing color falls back to -1.
            if (!entities.isEmpty()) {
                int c = -1;
                if (colors != null && colors.size() > i) {
                    c = colors.get(i);
                }
                labels.add(new SimpleLineDataSet(c, entities, String.format(Locale.CHINA, "Label-%d", i)));
            }
        }

        if (!labels.isEmpty()) {
            LineData lineData = new LineData(labels);

            // Drops any maximum forced by an earlier call before deciding whether to force one
            // again.
            getAxisLeft().resetAxisMaximum();

            // With every value zero, the left axis maximum is forced to 1, so a flat series of,
            // say, 7 zeros draws against a non-zero range.
            if (isAllValuesZero) {
                getAxisLeft().setAxisMaximum(1);
            }

            setData(lineData);
        }
        invalidate();
    }

    /**
     * Subclasses may override this; the default uses the position as x, the wrapped value as y and
     * the wrapped model as the entry's data.
     */
    protected Entry createEntry(int labelIndex, int valueIndex, T t) {
        return new Entry(valueIndex, t.value, t.data);
    }

    public float getXAxisGranularity() {
        return 1;
    }

    /**
     * Zero falls back to 7.
     */
    public int getXAxisLabelCount() {
        return xAxisCount == 0 ? 7 : xAxisCount;
    }

    public SimpleDateChartLabelFormatter getLabelValueFormatter() {
        return labelFormatter;
    }

    /**
     * Called from the constructor, so an override must not depend on its own class's instance
     * fields.
     */
    protected MarkerView getIMarkerView() {
        return new SimpleMarkerAdapterView(getContext());
    }

    /**
     * Passes the labels to the formatter created in initChart.
     */
    public void setXAxisLabel(List<String> labels) {
        labelFormatter.setDates(labels);
    }

    /**
     * Forcing the label count places exactly count labels; the maximum of count-1 pairs with the
     * minimum of 0 set in initChart.
     */
    public void setXAxisCount(int count) {
        xAxisCount = count;
        getXAxis().setLabelCount(xAxisCount, true);
        getXAxis().setAxisMaximum(xAxisCount - 1);
    }
}
