/*
 * Line chart for trade overview data whose marker hook returns a trade marker. getAdapterView
 * hands that marker back, so callers can switch the count lines it shows.
 */
package com.youzan.canyin.business.statistics.chart.trade;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.youzan.canyin.business.statistics.chart.data.WrapperData;
import com.youzan.canyin.business.statistics.chart.simple.DefaultLineChartView;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;

/**
 * @see DefaultLineChartView
 */
public class TradeLineChartView extends DefaultLineChartView<WrapperData<OverviewListItemEntity>> {

    public TradeLineChartView(Context context) {
        super(context);
    }

    public TradeLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MarkerView getIMarkerView() {
        // Builds a new marker on each call.
        return new TradeMarkerAdapterView(getContext());
    }

    public TradeMarkerAdapterView getAdapterView() {
        // Returns null when no marker is set or the marker is of another type. Callers must check
        // for null before calling setEnableOrderCount or setEnablePaidCount.
        return getMarker() instanceof TradeMarkerAdapterView ? (TradeMarkerAdapterView) getMarker() : null;
    }

}
