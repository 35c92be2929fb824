/*
 * Shows three shop figures side by side in a horizontal strip inflated from a layout: today's
 * revenue, today's payment order count and the available amount. Each constructor runs initView,
 * which looks up three clickable container views and three number text views. setData then fills
 * the number views from a ShopDashboardEntity, and setOnClickListener routes taps on each
 * container to the matching method of the nested OnClickListener interface. Both methods rely on
 * initView having run first.
 */
package com.youzan.canyin.business.overview.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.ShopDashboardEntity;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.textview.ZanNumberTextView;

public class DashboardView extends LinearLayout {
    /**
     * The container views receive the clicks, while the number text views below only show the
     * values.
     */
    private View todayRevenueView;

    private View todayPaymentOrdersView;

    private View availableView;

    private ZanNumberTextView todayRevenue;

    private ZanNumberTextView todayPaymentOrders;

    private ZanNumberTextView available;

    public DashboardView(Context context) {
        super(context);
        initView();
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_overview_data);
        LayoutInflater.from(getContext()).inflate(R.layout.shop_dashboard, this);
        todayRevenueView = ViewUtil.findView(this,R.id.overview_today_revenue_view);
        todayPaymentOrdersView = ViewUtil.findView(this,R.id.overview_today_payment_orders_view);
        availableView = ViewUtil.findView(this,R.id.overview_available_view);
        todayRevenue = (ZanNumberTextView) ViewUtil.findView(this,R.id.overview_today_revenue);
        todayPaymentOrders = (ZanNumberTextView) ViewUtil.findView(this,R.id.overview_today_payment_orders);
        available = (ZanNumberTextView) ViewUtil.findView(this,R.id.overview_available);
    }

    /**
     * The entity must be non-null, since every line reads from it; both amounts go through
     * DigitUtil.formatAmount, while the order count field is set as it is.
     */
    public void setData(ShopDashboardEntity entity) {
        todayRevenue.setText(DigitUtil.formatAmount(entity.getTodayPay()));
        todayPaymentOrders.setText(entity.todayOrder);
        available.setText(DigitUtil.formatAmount(entity.getAvailable()));
    }

    /**
     * Takes the nested OnClickListener rather than View.OnClickListener, so this overloads View's
     * setter instead of replacing it; a listener set through View's version still applies to the
     * whole strip.
     */
    public void setOnClickListener(@NonNull final OnClickListener listener) {
        todayRevenueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRevenueClick();
            }
        });

        todayPaymentOrdersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPaymentOrdersClick();
            }
        });

        availableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvailableClick();
            }
        });
    }

    public interface OnClickListener {
        void onRevenueClick();
        void onPaymentOrdersClick();
        void onAvailableClick();
    }
}
