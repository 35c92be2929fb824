/*
 * Hosts OrderCloseFragment for one order and forwards activity results to it. The fragment
 * launches the reason picker through this activity, so the picker's result arrives here under the
 * raw request code. start passes only the order number and brings an existing instance to the
 * front instead of stacking a new one.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class OrderCloseActivity extends BackableActivity {

    /**
     * Kept so onActivityResult can forward to the same instance that onCreate added.
     */
    private OrderCloseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_close);
        setTitle(R.string.operation_close_trades);
        fragment = OrderCloseFragment.newInstance();
        Bundle bundle = new Bundle();
        // The extras can still be null when the intent has none; the fragment then gets no
        // arguments and its orderId stays null.
        bundle = (getIntent() != null) ? getIntent().getExtras() : bundle;
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context, OrderEntity orderEntity) {

        Intent i = new Intent(context, OrderCloseActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("EXTRA_ORDER_ID", orderEntity.fullOrderInfo.mainOrderInfo.orderNo);
        context.startActivity(i);
    }
}
