/*
 * Shows trade statistics for a chosen range of 7, 30 or 90 days. Checking a range button shows a
 * loading dialog and asks the presenter for data, and the contract callbacks showOverview,
 * showOverviewList and showError take the results. Totals from the entity fill the observable
 * fields of a TradeVO bound into the layout. The daily list is kept to label the chart's x axis
 * and to draw up to three series. TradeVO calls canToggle and then setSeriesEnabled to flip a
 * series, and the chart is redrawn from the stored list each time.
 */
package com.youzan.canyin.business.statistics.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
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
import com.youzan.canyin.business.statistics.databinding.StatisticsTradeFragmentBinding;
import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.business.statistics.presenter.StatisticsPresenter;
import com.youzan.canyin.business.statistics.vo.TradeVO;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TradeOverviewFragment extends BaseFragment implements StatisticsContract.View {

    private StatisticsContract.Presenter mPresenter;
    /**
     * TradeVO keeps this fragment so its toggle handlers can call canToggle and setSeriesEnabled.
     */
    private final TradeVO mTradeVO = new TradeVO(this);
    private boolean mOrderCountEnabled = true;
    private boolean mPaidCountEnabled = true;
    /**
     * The third series starts hidden and only setSeriesEnabled(3, true) shows it.
     */
    private boolean mRedSeriesEnabled = false;
    /**
     * The last list given to showOverviewList; while it is null, setSeriesEnabled changes flags
     * without redrawing.
     */
    private List<OverviewListItemEntity> mOverviewItems;
    private StatisticsTradeFragmentBinding binding;
    /**
     * Passed to setChartData and then cleared, so a fresh list redraws with true while a later
     * series toggle redraws with false.
     */
    private boolean mChartDirty = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before any view exists, and setPresenter ignores any
        // presenter handed in later.
        mPresenter = new StatisticsPresenter(this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.statistics_trade_fragment, container, false);
        // Layout expressions read the TradeVO fields, so later set calls on those fields update
        // the screen.
        binding.setTrade(mTradeVO);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.setTitle(R.string.statistics_tab_label_trade_overview);
        binding.toolbar.setTitleTextColor(0xFFFFFFFF);
        binding.toolbar.setNavigationIcon(R.drawable.ic_action_back_white);
        binding.toolbar.setBackgroundColor(getResources().getColor(R.color.statistics_status_bar_trade));
        binding.toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().finish();
            }
        });

        // The listener is registered before the 7-day button is checked below, so that checking it
        // starts the first load.
        binding.scopeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int daysAgo = getDaysForTab(checkedId);
                showLoadingDialog();
                mPresenter.loadOverview(daysAgo);
            }
        });

        // Checking the default range fires the listener, which loads the last 7 days when the
        // screen first opens.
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
    public void showOverview(OverviewEntity entity) {
        // Counts are summed as ints and the amount as a double over every item in the entity.
        int totalOrderCount = 0;
        int totalPayedCount = 0;
        int totalPayedUsers = 0;
        int totalOrderUsers = 0;
        int totalPageUsers = 0;
        double totalOrderAmount = 0;
        for(OverviewListItemEntity item : entity.items){
            totalOrderCount += item.orderCount;
            totalPayedCount += item.paidCount;
            totalPayedUsers += item.payedUserCnt;
            totalOrderUsers += item.orderUserCnt;
            totalPageUsers += item.pageUserCnt;
            totalOrderAmount += item.orderAmount;
        }
        // This is the percentage of page visitors who placed an order: 30 order users over 120
        // page users gives 25.0, shown as "25.00%". Zero page users gives 0 rather than dividing
        // by zero.
        float repeatRate = totalPageUsers==0?0:(float)totalOrderUsers * 100 / (float)totalPageUsers;
        // This is the order amount per page visitor: 600.0 over 120 visitors gives 5.0, and zero
        // visitors gives 0.
        double averageAmount = totalPageUsers==0?0:totalOrderAmount * 1.d / totalPageUsers;
        mTradeVO.tradeAmount.set(DigitUtil.formatCount(totalOrderCount));
        mTradeVO.tradeCount.set(DigitUtil.formatCount(totalPayedCount));
        mTradeVO.orderCount.set(DigitUtil.formatCount(totalPayedUsers));
        // Locale.CHINA fixes the decimal point to '.', whatever the device locale.
        mTradeVO.paidCount.set(String.format(Locale.CHINA, "%.2f%%", repeatRate));
        mTradeVO.refundCount.set(DigitUtil.formatDecimal(averageAmount));
    }

    @Override
    public void showOverviewList(List<OverviewListItemEntity> list) {
        // A null list is ignored, so the previous chart and the stored items stay as they were.
        if (list != null) {
            mOverviewItems = list;
            mChartDirty = true;
            updateXAxis(list);
            updateChart(list);
        }
    }

    private void updateXAxis(List<OverviewListItemEntity> list) {
        int numDays = list.size();
        List<String> xLabels = new ArrayList<>(numDays);
        // Null items add no label, but the axis count still uses the full list size, so there can
        // be fewer labels than positions.
        for (int i = 0; i < numDays; i++) {
            OverviewListItemEntity dataItem = list.get(i);
            if (dataItem != null) {
                xLabels.add(dataItem.currentDay);
            }
        }
        binding.chart.setXAxisCount(numDays);
        binding.chart.setXAxisLabel(xLabels);
    }

    private void updateChart(@Nullable List<OverviewListItemEntity> list) {
        if (list == null) {
            return;
        }
        // Colors are added in the same order as the series, so colors[i] belongs to
        // seriesArray[i].
        List<Integer> colors = new ArrayList<>();
        List seriesArray = new ArrayList<>();
        if (mOrderCountEnabled) {
            // Each series wraps the whole list through a Transform that picks one value per day.
            seriesArray.add(WrapperData.wrapAll(new WrapperData.Transform<OverviewListItemEntity>() {
                @Override
                public float computeValue(OverviewListItemEntity object) {
                    return object.orderCount;
                }
            }, list));
            colors.add(getResources().getColor(R.color.statistics_dot_blue));
        }
        if (mPaidCountEnabled) {
            seriesArray.add(WrapperData.wrapAll(new WrapperData.Transform<OverviewListItemEntity>() {
                @Override
                public float computeValue(OverviewListItemEntity object) {
                    return object.paidCount;
                }
            }, list));
            colors.add(getResources().getColor(R.color.statistics_dot_green));
        }
        if (mRedSeriesEnabled) {
            seriesArray.add(WrapperData.wrapAll(new WrapperData.Transform<OverviewListItemEntity>() {
                @Override
                public float computeValue(OverviewListItemEntity object) {
                    return object.orderCount;
                }
            }, list));
            colors.add(getResources().getColor(R.color.statistics_dot_red));
        }
        // Only the first two flags reach the adapter view; the third series flag is not passed on.
        binding.chart.getAdapterView().setEnableOrderCount(mOrderCountEnabled);
        binding.chart.getAdapterView().setEnablePaidCount(mPaidCountEnabled);
        // With all three flags off, both the series list and the color list are empty.
        binding.chart.setChartData(seriesArray, colors, mChartDirty);
        mChartDirty = false;
    }

    @Override
    public void showError(@Nullable Throwable throwable) {
        // The dialog is hidden first, and a null throwable hides it without showing a toast.
        hideLoadingDialog();
        if (throwable != null) {
            ToastUtil.showToastText(getContext(), throwable.getMessage());
        }
    }

    /**
     * Series 1 is order count, 2 is paid count and 3 is the red series. Any other number changes
     * no flag but still redraws when a list is stored.
     */
    public void setSeriesEnabled(int series, boolean enabled) {
        switch (series) {
            case 1:
                mOrderCountEnabled = enabled;
                break;
            case 2:
                mPaidCountEnabled = enabled;
                break;
            case 3:
                mRedSeriesEnabled = enabled;
            default:
                break;
        }
        if (mOverviewItems != null) {
            updateChart(mOverviewItems);
        }
    }

    @Override
    public boolean isViewActive() {
        // A view is active only while the fragment is attached to its activity.
        return isAdded();
    }

    /**
     * An id that matches no range button falls back to 7 days and logs no tracking event.
     */
    private int getDaysForTab(int tabId) {
        int daysAgo = 7;
        if (tabId == binding.range7DayButton.getId()) {
            daysAgo = 7;
            BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click7day");
        } else if (tabId == binding.range30DayButton.getId()) {
            daysAgo = 30;
            BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click30day");
        } else if (tabId == binding.range90DayButton.getId()) {
            daysAgo = 90;
            BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click90day");
        }
        return daysAgo;
    }

    // Refuses to switch off the only enabled label.
    public boolean canToggle(android.view.View view) {
        // XOR is true when exactly one label is enabled. In that case toggling is allowed only if
        // the clicked view is currently disabled: with order count on and paid count off, clicking
        // the order label returns false.
        return !(binding.orderCountLabel.isEnabled() ^ binding.paidCountLabel.isEnabled())
                || !view.isEnabled();
    }
}
