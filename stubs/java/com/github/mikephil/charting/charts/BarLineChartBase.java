/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * a chart view that holds its data and its axes, maps values to pixels (the x axis' range, or the
 * visible part of it, across the content's width; the left axis' range, from 0 or below, up its
 * height), scrolls sideways by dragging, and draws the data, the x axis with its labels and the
 * marker of a highlighted value on its canvas. No animation, no zoom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected ChartTouchListener mChartTouchListener;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Description description;
    private Legend legend;
    private MarkerView marker;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerTap = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float visibleXRangeMinimum;
    /** Offsets around the content, in dp. */
    private float minOffset = 15f;
    private float[] extraOffsets = new float[4];
    /** The x value to bring to the content's centre once the view has its size. */
    private Float pendingCenterX;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
        description = new Description();
        legend = new Legend();
    }

    /** Draws the data sets; the transformer maps their values to pixels. */
    protected abstract void drawData(Canvas canvas);

    public void setData(T data) {
        mData = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        prepare();
        invalidate();
    }

    /** No animation: the data is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    /** No zoom in this stand-in. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** No zoom in this stand-in. */
    public void setPinchZoom(boolean enabled) {
    }

    /** No zoom in this stand-in. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** This stand-in writes no values on the chart. */
    public void setMaxVisibleValueCount(int count) {
    }

    /** This stand-in draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** This stand-in draws no grid background. */
    public void setGridBackgroundColor(int color) {
    }

    /** This stand-in draws no border. */
    public void setDrawBorders(boolean enabled) {
    }

    /** This stand-in draws no border. */
    public void setBorderColor(int color) {
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    /** At most this many x units fill the content's width; the rest is reached by scrolling. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        prepare();
    }

    /** At least this many x units fill the content's width. */
    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
        prepare();
    }

    /** Scrolls so that xValue is at the content's centre (as soon as the view has its size). */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        pendingCenterX = xValue;
        prepare();
        invalidate();
    }

    /** No animation: the same as centerViewTo. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        centerViewTo(xValue, yValue, axis);
    }

    /** The entry whose x is nearest to the touched pixel, or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        prepare();
        float value = mLeftAxisTransformer.getValueX(x);
        Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float d = Math.abs(set.getEntryForIndex(j).getX() - value);
                if (d < distance) {
                    distance = d;
                    nearest = new Highlight(i, j);
                }
            }
        }
        return nearest;
    }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    /** Sizes the content and the value-to-pixel mapping, then applies a pending centring. */
    private void prepare() {
        float density = getResources().getDisplayMetrics().density;
        float labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? (mXAxis.getTextSize() + 8) * density : 0;
        mViewPortHandler.setChartDimens(getWidth(), getHeight(),
                (minOffset + extraOffsets[0]) * density, (minOffset + extraOffsets[1]) * density,
                (minOffset + extraOffsets[2]) * density, (minOffset + extraOffsets[3]) * density + labels);
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData != null ? mData.getXMin() : 0;
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData != null ? mData.getXMax() : 0;
        float visible = Math.max(Math.min(xMax - xMin, visibleXRangeMaximum), visibleXRangeMinimum);
        if (visible <= 0) {
            visible = 1;
        }
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0, mData != null ? mData.getYMin() : 0);
        float yMax;
        if (mAxisLeft.isAxisMaxCustom()) {
            yMax = mAxisLeft.getAxisMaximum();
        } else {
            float dataMax = mData != null ? mData.getYMax() : 0;
            yMax = dataMax + (dataMax - yMin) * mAxisLeft.getSpaceTop() / 100f;
        }
        mLeftAxisTransformer.prepare(xMin, visible, yMin, yMax);
        float scale = mLeftAxisTransformer.getScaleX();
        mViewPortHandler.setScrollWidth((xMax - xMin - visible) * scale);
        if (pendingCenterX != null && mViewPortHandler.contentWidth() > 0) {
            mViewPortHandler.setTransX(mViewPortHandler.contentWidth() / 2 - (pendingCenterX - xMin) * scale);
            pendingCenterX = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mChartTouchListener == null || mData == null || !touchEnabled) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    public void computeScroll() {
        if (mChartTouchListener instanceof BarLineChartTouchListener) {
            ((BarLineChartTouchListener) mChartTouchListener).computeScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepare();
        float density = getResources().getDisplayMetrics().density;
        if (mData == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                mRenderPaint.setColor(0xFF888888);
                mRenderPaint.setTextSize(12 * density);
                mRenderPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mRenderPaint);
                mRenderPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        drawData(canvas);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mRenderPaint.setColor(mXAxis.getAxisLineColor());
            mRenderPaint.setStrokeWidth(mXAxis.getAxisLineWidth() * density);
            float y = mViewPortHandler.contentBottom();
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth(), y, mRenderPaint);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        if (highlight != null && highlight.getDataSetIndex() < mData.getDataSetCount()) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            if (highlight.getEntryIndex() < set.getEntryCount()) {
                Entry e = set.getEntryForIndex(highlight.getEntryIndex());
                float x = mLeftAxisTransformer.getPixelX(e.getX());
                float y = mLeftAxisTransformer.getPixelY(e.getY());
                drawHighlight(canvas, set, x, y);
                if (marker != null) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, x, y);
                }
            }
        }
    }

    /** A vertical line through the highlighted value. */
    protected void drawHighlight(Canvas canvas, IBarLineScatterCandleBubbleDataSet<? extends Entry> set, float x, float y) {
        mRenderPaint.setColor(set.getHighLightColor());
        mRenderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mRenderPaint);
    }
}
