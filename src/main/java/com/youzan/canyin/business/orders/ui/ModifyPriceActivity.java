/*
 * Hosts the price-editing fragment for one order and passes the intent's extras to it as its
 * arguments. start builds those extras from an OrderEntity under the same keys the fragment reads
 * back in its onCreate, so renaming a key on only one side breaks the handoff.
 */
package com.youzan.canyin.business.orders.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.DigitUtil;

public class ModifyPriceActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.modify_price_activity_title);

        // With no intent or no extras, the fragment gets null arguments and keeps its empty-string
        // defaults.
        Bundle bundle = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras() : null;
        ModifyPriceFragment fragment = ModifyPriceFragment.newInstance();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                fragment).commit();
    }

    /**
     * Gives the fragment the order's number, its payment and its post fee, in yuan.
     */
    public static void start(Activity activity, OrderEntity orderEntity) {
        // orderEntity must carry fullOrderInfo with mainOrderInfo and paymentInfo, because the
        // chain below is dereferenced without checks.
        Intent i = new Intent(activity, ModifyPriceActivity.class);
        Bundle bundle = new Bundle();
        OrderEntity.OrderInfo info = orderEntity.fullOrderInfo;
        bundle.putString("EXTRA_ORDER_ID", info.mainOrderInfo.orderNo);
        bundle.putString("EXTRA_MODIFY_PRICE_PAYMENT", DigitUtil.formatCents(info.paymentInfo.realPay));
        bundle.putString("EXTRA_MODIFY_PRICE_POSTFEE", DigitUtil.formatCents(info.paymentInfo.postage));
        i.putExtras(bundle);
        // If this activity is already in the task, the activities above it are cleared rather than
        // a copy being stacked on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

}
