/*
 * A vertical LinearLayout that inflates the shop dashboard layout into itself and shows three
 * daily figures: revenue, paid orders and visitors. Each constructor runs initView, so the three
 * child views are cached before setData can be called. setData takes a ShopDashboardEntity,
 * formats revenue through MoneyFormatter and writes the other two strings as they arrive.
 */
package com.youzan.canyin.business.overview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.youzan.canyin.R;
import com.youzan.canyin.business.overview.entity.ShopDashboardEntity;
import com.youzan.canyin.core.utils.MoneyFormatter;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.textview.ZanNumberTextView;

public class DashboardView extends LinearLayout {
    private ZanNumberTextView revenueView;
    private ZanNumberTextView paymentOrdersView;
    private ZanNumberTextView pvView;

    public DashboardView(Context content) {
        super(content);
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
        setOrientation(VERTICAL);

        // Inflating with this as root attaches the layout's views as children, so the lookups
        // below search inside them.
        LayoutInflater.from(getContext()).inflate(R.layout.shop_dashboard, this);

        revenueView = ViewUtil.findView(this, R.id.overview_today_revenue);
        paymentOrdersView = ViewUtil.findView(this, R.id.overview_today_payment_orders);
        pvView = ViewUtil.findView(this, R.id.overview_today_pv);

    }

    /**
     * data must be non-null; a null or empty todayPay shows as formatted 0, while a non-integer
     * todayPay throws inside getTodayPay.
     */
    public void setData(ShopDashboardEntity data) {
        revenueView.setText(MoneyFormatter.format(data.getTodayPay()));
        paymentOrdersView.setText(data.todayOrder);
        pvView.setText(data.todayUv);
    }
}
