/*
 * Shows a daily or monthly trade analysis, chosen by the "type" argument (1 for day, 2 for month).
 * On view creation it styles the host toolbar, sets up a two-column metric grid and a goods list,
 * and asks the presenter for 30 or 180 sections. The overview list is kept in TradeAnalysisVO and
 * passed to the bar chart. The chart's center-index callbacks then fill the metric grid and
 * request that period's goods, which arrive through showGoodsList. formatLabel builds axis labels
 * from the same items, so the chart callbacks depend on tradeVO.items set in showOverviewList.
 */
package com.youzan.canyin.business.statistics.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.adapter.TradeAnalysisDataAdapter;
import com.youzan.canyin.business.statistics.adapter.TradeGoodsAdapter;
import com.youzan.canyin.business.statistics.chart.simple.SimpleBarChart;
import com.youzan.canyin.business.statistics.contract.TradeAnalysisContract;
import com.youzan.canyin.business.statistics.converter.DateConverter;
import com.youzan.canyin.business.statistics.databinding.StatisticsTradeAnalysisFragmentBinding;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.business.statistics.entity.TradeGoodsListItemEntity;
import com.youzan.canyin.business.statistics.presenter.TradeAnalysisPresenter;
import com.youzan.canyin.business.statistics.recycler.RecyclerDivider;
import com.youzan.canyin.business.statistics.vo.TradeAnalysisVO;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日/月交易分析
 */
public class TradeAnalysisFragment extends BaseFragment implements SimpleBarChart.OnChartChangeListener, SimpleBarChart.XAxisFormatter, TradeAnalysisContract.View {
    private StatisticsTradeAnalysisFragmentBinding binding;
    /**
     * Recreated with each view in onCreateView. Its items list is the shared source for the chart
     * callbacks and formatLabel.
     */
    private TradeAnalysisVO tradeVO;
    private TradeAnalysisContract.Presenter presenter;

    // 1 = day, 2 = month
    private int type;

    private TradeAnalysisDataAdapter dataAdapter;
    private TradeGoodsAdapter goodsAdapter;
    /**
     * Converts an item's currentDay into the dash form used for requests and the slash form used
     * for axis labels.
     */
    private DateConverter dateConverter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created with this view and stored through setPresenter, before the view
        // and its first load exist.
        setPresenter(new TradeAnalysisPresenter(this));
        // getArguments must not be null. A missing "type" key reads as 0, which shows the month
        // title and requests 180 sections, but takes neither date conversion branch.
        type = getArguments().getInt("type");
        dateConverter = new DateConverter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.statistics_trade_analysis_fragment, container, false);
        tradeVO = new TradeAnalysisVO();
        binding.setAnalysis(tradeVO);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hide the activity's toolbar line
        View toolbarLine = getActivity().findViewById(R.id.core_toolbar_divider);
        if (toolbarLine != null) {
            toolbarLine.setVisibility(View.GONE);
        }

        // deal with the colour of the toolbar
        Toolbar toolbar = ((CommonFragmentActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(Res.getColor(R.color.statistics_status_bar_trade));
            toolbar.setTitleTextColor(Res.getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_action_back_white);
        }

        getActivity().setTitle(type == 1 ? R.string.statistics_single_day_trade_analysis : R.string.statistics_single_month_trade_analysis);

        // init views
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.dataList.setLayoutManager(gridLayoutManager);
        binding.dataList.addItemDecoration(new RecyclerDivider(1, Res.getColor(R.color.divider)));
        dataAdapter = new TradeAnalysisDataAdapter();
        binding.dataList.setAdapter(dataAdapter);
        // This fragment is the chart's change listener and its axis label formatter.
        binding.barChart.setOnChartChangeListener(this);
        binding.barChart.setFormatter(this);

        binding.barChart.setMaxVisibleValueCount(0); // no value labels
        binding.allRatioItem.getValueTextView().setTextSize(20);
        binding.allRatioItem.getValueTextView().setTextColor(Res.getColor(R.color.statistics_text_orange));

        goodsAdapter = new TradeGoodsAdapter();
        binding.goodsList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.goodsList.setAdapter(goodsAdapter);

        // load data
        showLoadingDialog();
        // Day mode asks for 30 sections and month mode for 180.
        int sections = type == 1 ? 30 : 180;
        presenter.loadTradeOverview(sections);
    }

    @Override
    public void setPresenter(TradeAnalysisContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showOverviewList(List<OverviewListItemEntity> overviewListItems) {
        // Items are stored before the chart gets the data, because the chart's callbacks and
        // formatter read tradeVO.items.
        tradeVO.setItems(overviewListItems);
        binding.barChart.setData(overviewListItems);
    }

    @Override
    public void showError(@Nullable Throwable error) {
        hideLoadingDialog();
        if (error != null) {
            ToastUtil.showToastText(getContext(), error.getMessage());
        }
    }

    @Override
    public void showGoodsList(List<TradeGoodsListItemEntity> goodsList) {
        // A null or empty list hides the title and the list. The adapter still receives the list,
        // null included.
        if (goodsList == null || goodsList.size() == 0) {
            binding.goodsTitle.setVisibility(View.GONE);
            binding.goodsList.setVisibility(View.GONE);
        } else {
            binding.goodsTitle.setVisibility(View.VISIBLE);
            binding.goodsList.setVisibility(View.VISIBLE);
        }
        goodsAdapter.setData(goodsList);
    }

    @Override
    public void onCenterIndexChanged(int index) {
        List<OverviewListItemEntity> items = tradeVO.items;
        // An index beyond the stored items is ignored, and so is a call that arrives before any
        // items are set.
        if (items == null || items.size() <= index) {
            return;
        }
        OverviewListItemEntity entity = items.get(index);
        tradeVO.bindEntity(entity);
        // Six metrics fill the two-column grid as three rows. Counts are shown as plain numbers
        // and amounts go through DigitUtil.formatAmount.
        List<TradeAnalysisDataAdapter.TradeAnalysisData> dataList = new ArrayList<>();

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_order_people),
                String.valueOf(entity.orderUserCnt)
        ));

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_pay_people),
                String.valueOf(entity.payedUserCnt)
        ));

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_order_count),
                String.valueOf(entity.orderCount)
        ));

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_paid_count),
                String.valueOf(entity.paidCount)
        ));

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_order_amount),
                DigitUtil.formatAmount(entity.orderAmount)
        ));

        dataList.add(new TradeAnalysisDataAdapter.TradeAnalysisData(
                getString(R.string.statistics_pay_amount),
                DigitUtil.formatAmount(entity.payedAmount)
        ));

        dataAdapter.setData(dataList);
    }

    @Override
    public void onCenterIndexSettled(int index) {
        List<OverviewListItemEntity> items = tradeVO.items;
        if (items == null || items.size() <= index) {
            return;
        }
        OverviewListItemEntity entity = items.get(index);
        // The goods request uses the dash form: toDashDate in day mode and toDashMonth in month
        // mode. In any other mode the raw currentDay is sent.
        String requestTime = entity.currentDay;
        if (type == 1) {
            requestTime = dateConverter.toDashDate(requestTime);
        } else if (type == 2) {
            requestTime = dateConverter.toDashMonth(requestTime);
        }
        // The result arrives later through showGoodsList.
        presenter.loadTradeGoods(type, requestTime);
    }

    @Override
    public String formatLabel(int index) {
        // An index outside the stored items, or a call before any items exist, gets an empty
        // label.
        String label = "";
        List<OverviewListItemEntity> items = tradeVO.items;
        if (items != null && items.size() > index) {
            label = items.get(index).currentDay;
            if (type == 1) {
                label = dateConverter.toSlashDate(label);
            } else if (type == 2) {
                label = dateConverter.toSlashMonth(label);
            }
        }
        return label;
    }
}
