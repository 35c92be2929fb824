/*
 * Hosts the refund fragment for one order and binds an OrderRefundPresenter to it. start() passes
 * the order id under EXTRA_ORDER_ID. onCreate reads that id and hands it, together with the
 * fragment, to the presenter.
 */
package com.youzan.canyin.business.orders.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.presenter.OrderRefundPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * {@link android.app.Activity} 金额退款功能
 */
public class OrderRefundActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.orders_refund);

        OrderRefundFragment orderRefundFragment = OrderRefundFragment.newInstance();
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                orderRefundFragment).commitAllowingStateLoss();
        String orderId = getIntent().getStringExtra("EXTRA_ORDER_ID");
        // The presenter is not kept in a field; it is constructed with the fragment it drives.
        new OrderRefundPresenter(orderRefundFragment, orderId);
    }

    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderRefundActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_ORDER_ID", orderId);
        activity.startActivity(intent);
    }
}
