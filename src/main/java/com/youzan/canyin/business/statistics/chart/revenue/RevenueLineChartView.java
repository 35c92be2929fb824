/*
 * Revenue line chart that differs from DefaultLineChartView only in its marker. The parent's
 * constructors call getIMarkerView from initChart outside edit mode, so this override supplies a
 * RevenueMarkerAdapterView for each constructor.
 */
package com.youzan.canyin.business.statistics.chart.revenue;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.youzan.canyin.business.statistics.chart.data.WrapperData;
import com.youzan.canyin.business.statistics.chart.simple.DefaultLineChartView;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;

/**
 * @describe 营业额折线图
 */
public class RevenueLineChartView extends DefaultLineChartView<WrapperData<OverviewListItemEntity>> {
    public RevenueLineChartView(Context context) {
        super(context);
    }

    public RevenueLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevenueLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MarkerView getIMarkerView() {
        return new RevenueMarkerAdapterView(getContext());
    }
}
