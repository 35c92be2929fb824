/*
 * Horizontally scrolling bar chart of overview entries that tracks a centered, selected bar.
 * setData scales paid amounts into bars at x = i + 0.5, locks the visible window to seven slots
 * and centers on the last entry. Scrolling, tapping and deceleration update centerIndex and notify
 * an OnChartChangeListener: onCenterIndexChanged fires on every update, and onCenterIndexSettled
 * fires when a gesture or deceleration ends or a tap selects a bar. A custom x-axis renderer draws
 * a single label at the chart's center, with text from the XAxisFormatter for centerIndex.
 * SimpleBarDataSet reads centerIndex to color the selected bar.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.core.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class SimpleBarChart extends BarChart {
    /**
     * Entries from setData, kept so taps can be bounds-checked against their count.
     */
    private List<OverviewListItemEntity> dataList;
    private OnChartChangeListener changeListener;

    /**
     * 当前选中项的index
     */
    private int centerIndex;

    private XAxisFormatter axisFormatter;

    public SimpleBarChart(Context context) {
        super(context);
    }

    public SimpleBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs as part of superclass construction, so the custom renderer and touch listener replace
     * the defaults before the chart is used.
     */
    @Override
    protected void init() {
        super.init();
        initChart();
    }

    private void initChart() {
        // Replaces the default x-axis renderer so labels are not drawn per position.
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer) {

            @Override
            protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
                super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees);
            }

            // Draws exactly one label, at the horizontal middle of the chart. The value formatter
            // ignores the value passed in and uses centerIndex, so the label names the centered
            // bar.
            @Override
            protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
                float labelXPos = mViewPortHandler.getChartWidth() / 2.f;
                if (mViewPortHandler.isInBoundsX(labelXPos)) {
                    String label = mXAxis.getValueFormatter().getFormattedValue(0, mXAxis);
                    drawLabel(c, label, labelXPos, pos, anchor, 0);

                }
            }
        };

        // Custom listener that reports the end of fling deceleration; 3f is the drag trigger
        // distance.
        mChartTouchListener = new SimpleBarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);

        setDrawBarShadow(false);
        setPinchZoom(false);
        setScaleEnabled(false);
        setDragEnabled(true);//触发手势监听
        getDescription().setEnabled(false);

        setDrawValueAboveBar(false);

        setDrawGridBackground(false);
        setHighlightPerTapEnabled(false);

        getLegend().setEnabled(false);// 不显示图例
        setNoDataText("");

        XAxis xAxis = getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(ColorTemplate.colorWithAlpha(0xffffff, 40));
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7);
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return axisFormatter == null ? "" : axisFormatter.formatLabel(centerIndex);
            }
        });
        xAxis.setTextColor(Res.getColor(R.color.white));
        // Bars sit at i + 0.5, so a minimum of -3 leaves three empty slots left of the first bar,
        // letting index 0 be centered in a 7-slot window; setData adds the matching three slots on
        // the right with size + 3.
        xAxis.setAxisMinimum(-3f);
        xAxis.setGranularity(1);

        YAxis axisLeft = getAxisLeft();
        axisLeft.setEnabled(false);
        // Bars grow from zero on the hidden left axis.
        axisLeft.setAxisMinimum(0);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        initGestureListener();
    }

    private void initGestureListener() {
        setOnChartGestureListener(new OnSimpleChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            // Settled fires here at the end of a touch gesture and again from onDecelerationEnd
            // when a fling stops.
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (changeListener != null) {
                    changeListener.onCenterIndexSettled(centerIndex);
                }
            }

            @Override
            public void onDecelerationEnd() {
                if (changeListener != null) {
                    changeListener.onCenterIndexSettled(centerIndex);
                }
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // Each visible slot is the content width divided by 7. The tap x plus the scroll
                // offset (negated transX), divided by that width and shifted by the axis minimum
                // of -3, gives the index. For example, width 700, transX -300 and a tap at x 150
                // give (300+150)/100 - 3 = 1.5, truncated to 1. Truncation is toward zero, so a
                // tap slightly left of slot 0 also maps to 0.
                float itemWidth = getViewPortHandler().contentWidth() / 7;
                int index = (int) ((-getViewPortHandler().getTransX() + me.getX()) / itemWidth + getXAxis().getAxisMinimum());
                // Taps on the padding slots or beyond the data fall outside 0..size-1 and are
                // ignored.
                if (index >= 0 && index < dataList.size()) {
                    setCenterIndex(index);
                    if (changeListener != null) {
                        changeListener.onCenterIndexSettled(centerIndex);
                    }

                    // Scrolls over 100 ms so the bar at index + 0.5 sits in the middle.
                    centerViewToAnimated(centerIndex + 0.5f, 0, null, 100);
                }

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                // Same slot math as a tap, but measured at the viewport's middle. For example,
                // width 700 and transX -300 give (300+350)/100 - 3 = 3.5, which becomes 3. Only
                // onCenterIndexChanged fires here; settling waits for the gesture or deceleration
                // to end.
                float itemWidth = getViewPortHandler().contentWidth() / 7;
                float centerX = -getViewPortHandler().getTransX() + getViewPortHandler().contentWidth() / 2;
                int index = (int) (centerX / itemWidth + getXAxis().getAxisMinimum());

                setCenterIndex(index);

            }
        });
    }

    public int getCenterIndex() {
        return centerIndex;
    }

    /**
     * Requires a non-null list. It rescales values, selects the last entry and notifies settled
     * before the new chart data is applied.
     */
    public void setData(List<OverviewListItemEntity> dataList) {
        this.dataList = dataList;
        List<BarEntry> entries = new ArrayList<>();

        int measureIndex = computeValueScale(dataList);

        for (int i = 0; i < dataList.size(); i++) {
            // Each bar is amount / scale + 0.2, so a zero amount still draws a 0.2-high bar. With
            // a maximum of 5000 the scale is 500 and bars range from 0.2 to 10.2.
            float val = (float) dataList.get(i).payedAmount / measureIndex + 0.2f;
            entries.add(new BarEntry(i + 0.5f, val));
        }

        SimpleBarDataSet set = new SimpleBarDataSet(entries, "", this);
        set.setDrawIcons(false);
        set.setColors(ColorTemplate.MATERIAL_COLORS);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        // Bar width is a fraction of one x slot.
        data.setBarWidth(.15f);

        // An empty list makes centerIndex -1.
        setCenterIndex(dataList.size() - 1);
        if (changeListener != null) {
            changeListener.onCenterIndexSettled(centerIndex);
        }

        setData(data);
        notifyDataSetChanged();
        setDoubleTapToZoomEnabled(false);
        setMaxVisibleValueCount(0);
        // Three padding slots on the right mirror the minimum of -3.
        getXAxis().setAxisMaximum(dataList.size() + 3);
        // Fixing both bounds of the visible range at 7 locks the window to seven slots, matching
        // the /7 slot width in the gesture math.
        setVisibleXRangeMaximum(7);
        setVisibleXRangeMinimum(7);
        centerViewTo(centerIndex + 0.5f, 0, null);

    }

    /**
     * Returns an integer divisor that maps the largest amount to about 10: the maximum divided by
     * 10 and truncated, or 1 when the maximum is at most 10. For example, a maximum of 1234 gives
     * 123, so that bar is 1234/123 + 0.2 ≈ 10.23.
     */
    private int computeValueScale(List<OverviewListItemEntity> dataList) {
        float maxVal = 0;
        for (int i = 0; i < dataList.size(); i++) {
            float val = (float) dataList.get(i).payedAmount;
            if (val > maxVal) {
                maxVal = val;
            }
        }

        return maxVal > 10 ? (int) (maxVal / 10.f) : 1;
    }

    /**
     * Notifies onCenterIndexChanged on every call, even when the index is unchanged, as happens on
     * most translate events.
     */
    private void setCenterIndex(int index) {
        centerIndex = index;
        if (changeListener != null) {
            changeListener.onCenterIndexChanged(index);
        }
    }

    public void setOnChartChangeListener(OnChartChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setFormatter(XAxisFormatter formatter) {
        this.axisFormatter = formatter;
    }

    /**
     * Supplies the single center label text for the selected index.
     */
    public interface XAxisFormatter{

        public String formatLabel(int centerIndex);
    }

    /**
     * Changed fires repeatedly while scrolling; settled fires once the selection stops moving or
     * is tapped.
     */
    public interface OnChartChangeListener {
        void onCenterIndexChanged(int index);

        void onCenterIndexSettled(int index);
    }

}
