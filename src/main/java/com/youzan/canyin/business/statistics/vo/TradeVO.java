/*
 * The data-binding target for TradeOverviewFragment, holding six observable strings that the
 * fragment fills and four click handlers. Two handlers open TradeAnalysisFragment in
 * CommonFragmentActivity with a type of 1 for daily or 2 for month. The other two flip label
 * enabled states and tell the fragment which chart series to show. Every handler logs a tracking
 * event.
 */
package com.youzan.canyin.business.statistics.vo;

import android.content.Context;
import android.databinding.ObservableField;
import android.widget.TextView;

import com.youzan.canyin.business.statistics.ui.TradeAnalysisFragment;
import com.youzan.canyin.business.statistics.ui.TradeOverviewFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;

public class TradeVO {

    public final ObservableField<String> tradeAmount = new ObservableField<>();
    public final ObservableField<String> tradeCount = new ObservableField<>();
    public final ObservableField<String> averageAmount = new ObservableField<>();
    public final ObservableField<String> orderCount = new ObservableField<>();
    public final ObservableField<String> paidCount = new ObservableField<>();
    public final ObservableField<String> refundCount = new ObservableField<>();
    /**
     * The fragment is used only by the two toggle handlers.
     */
    private final TradeOverviewFragment fragment;

    public TradeVO(TradeOverviewFragment fragment) {
        this.fragment = fragment;
    }

    public void openMonthAnalysis(Context context) {
        // The "type" extra picks the analysis mode: 2 here for month, 1 in openDailyAnalysis for
        // daily.
        ZanFragmentHandler.newBuilder(TradeAnalysisFragment.class, CommonFragmentActivity.class)
                .putInt("type", 2)
                .start(context);
        BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click_month");
    }

    public void openDailyAnalysis(Context context) {
        ZanFragmentHandler.newBuilder(TradeAnalysisFragment.class, CommonFragmentActivity.class)
                .putInt("type", 1)
                .start(context);
        BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click_daily");
    }

    public void toggleOrderCount(TextView label, TextView label2) {
        // label is the clicked label, and canToggle stops the only enabled label from being turned
        // off.
        if (fragment.canToggle(label)) {
            label.setEnabled(!label.isEnabled());
            // Both labels flip together, each to the opposite of its own state.
            label2.setEnabled(!label2.isEnabled());
            // Series 1 takes the clicked label's new state, and the fragment redraws if it has
            // data.
            fragment.setSeriesEnabled(1, label.isEnabled());
            BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click_order_count");
        }
    }

    public void togglePaidCount(TextView label, TextView label2) {
        if (fragment.canToggle(label)) {
            label.setEnabled(!label.isEnabled());
            label2.setEnabled(!label2.isEnabled());
            // Series 2 takes the paid label's new state, as series 1 does in toggleOrderCount.
            fragment.setSeriesEnabled(2, label.isEnabled());
            BaseApplication.instance().getAppTracker().trackEvent("statistics.trade.click_paid_count");
        }
    }

}
