/*
 * Shows revenue for a 7, 30 or 90 day range chosen with a radio group. Each change calls
 * StatisticsPresenter.loadOverview, which calls back showOverview with summary figures and
 * showOverviewList with per-day points for the line chart. RevenueVO is bound to the layout, so
 * setting its values updates the screen. The VO and presenter are built in onCreate. onViewCreated
 * checks the 7 day button after the listener is attached, which starts the first load.
 */
package com.youzan.canyin.business.statistics.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.chart.data.WrapperData;
import com.youzan.canyin.business.statistics.contract.StatisticsContract;
import com.youzan.canyin.business.statistics.databinding.StatisticsRevenueFragmentBinding;
import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.business.statistics.presenter.StatisticsPresenter;
import com.youzan.canyin.business.statistics.vo.RevenueVO;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RevenueOverviewFragment extends BaseFragment implements StatisticsContract.View {
    private StatisticsRevenueFragmentBinding binding;
    /**
     * Built in onCreate with this view. setPresenter ignores its argument, so this instance is
     * never replaced.
     */
    private StatisticsContract.Presenter presenter;
    /**
     * Created once per fragment instance in onCreate and rebound to each new binding in
     * onCreateView.
     */
    private RevenueVO revenueVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.revenueVO = new RevenueVO();
        this.presenter = new StatisticsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is not attached here, because the fragment manager adds the returned view to
        // the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.statistics_revenue_fragment, container, false);
        binding.setRevenue(revenueVO);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.setTitle(R.string.statistics_tab_label_revenue_overview);
        binding.toolbar.setTitleTextColor(Color.WHITE);
        binding.toolbar.setNavigationIcon(R.drawable.ic_action_back_white);
        binding.toolbar.setBackgroundColor(getResources().getColor(R.color.statistics_status_bar_revenue));
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        binding.scopeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                int days = getDaysForCheckedId(checkedId);
                // The VO receives the chosen day count before the request starts. The showOverview
                // values arrive later, through the presenter.
                revenueVO.showDaysIncome(getContext(), days);
                // showError hides this dialog when the load fails.
                showLoadingDialog();
                presenter.loadOverview(days);
            }
        });
        // The listener is already attached, so checking the 7 day button runs a full load with
        // days set to 7.
        binding.range7DayButton.setChecked(true);
    }

    @Override
    public void setPresenter(StatisticsContract.Presenter presenter) {
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showOverview(OverviewEntity overview) {
        // Copies three amounts into the bound VO. The overview is read without a null check, so it
        // must not be null.
        revenueVO.setShopRevenue(overview.avgPayedAmount);
        revenueVO.setAverageRevenue(overview.maxPayedAmountPerDay);
        revenueVO.setTotalRevenue(overview.totalPayedAmount);
    }

    @Override
    public void showOverviewList(List<OverviewListItemEntity> overviewListItems) {
        // A null list leaves the chart as it was. Labels are set before the data so the axis
        // matches the new points.
        if (overviewListItems != null) {
            setChartLabels(overviewListItems);
            drawChart(overviewListItems);
        }
    }

    private void drawChart(@Nullable List<OverviewListItemEntity> overviewListItems) {
        if (overviewListItems != null) {
            // The chart takes parallel lists: one series in values and its color at the same index
            // in colors.
            List<Integer> colors = new ArrayList<Integer>();
            List<List<WrapperData<OverviewListItemEntity>>> values = new ArrayList<>();

            List<WrapperData<OverviewListItemEntity>> wrapperData = WrapperData.wrapAll(new WrapperData.Transform<OverviewListItemEntity>() {
                @Override
                public float computeValue(OverviewListItemEntity entity) {
                    // Each point's value is the item's payedAmount cast to float.
                    return (float) entity.payedAmount;
                }
            }, overviewListItems);
            values.add(wrapperData);
            colors.add(getResources().getColor(R.color.statistics_dot_red));
            binding.lineChart.setChartData(values, colors);
        }
    }

    private void setChartLabels(List<OverviewListItemEntity> overviewListItems) {
        // The axis count uses the full list size, but null entries add no label. For example, 7
        // items with one null give an axis count of 7 and 6 labels.
        final int size = overviewListItems.size();
        List<String> labels = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            OverviewListItemEntity entity = overviewListItems.get(i);
            if (entity != null) {
                labels.add(entity.currentDay);
            }
        }
        binding.lineChart.setXAxisCount(size);
        binding.lineChart.setXAxisLabel(labels);
    }

    @Override
    public void showError(@Nullable Throwable error) {
        hideLoadingDialog();
        // A null error only hides the dialog and shows no toast.
        if (error != null) {
            ToastUtil.showToastText(getContext(), error.getMessage());
        }
    }

    @Override
    public boolean isViewActive() {
        // Lets the presenter skip callbacks once the fragment is detached from its activity.
        return isAdded();
    }

    private int getDaysForCheckedId(int checkedId) {
        // 7 covers both the 7 day button and any unknown id. Only the known buttons send a
        // tracking event. For example, the 30 day button returns 30 and sends the click30day
        // event.
        int result = 7;
        if (checkedId == binding.range7DayButton.getId()) {
            BaseApplication.instance().getAppTracker().trackEvent("statistics.revenue.click7day");
        } else if (checkedId == binding.range30DayButton.getId()) {
            result = 30;
            BaseApplication.instance().getAppTracker().trackEvent("statistics.revenue.click30day");
        } else if (checkedId == binding.range90DayButton.getId()) {
            result = 90;
            BaseApplication.instance().getAppTracker().trackEvent("statistics.revenue.click90day");
        }
        return result;
    }
}
