/*
 * Hosts the checkout fragment, picks the toolbar title from the add-order-and-pay flag and builds
 * the CheckoutPresenter from the intent extras.
 */
package com.youzan.canyin.business.diancan.ui;

import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.presenter.CheckoutPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class CheckoutActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Defaults to false; besides choosing the title it is handed to the fragment, which passes
        // it on to the result screen.
        boolean addOrderAndPay = getIntent().getBooleanExtra("EXTRA_ADD_ORDER_AND_PAY", false);
        if (addOrderAndPay) {
            setTitle(R.string.diancan_add_order_and_pay_title);
        } else {
            setTitle(R.string.diancan_checkout_title);
        }

        setToolbarTitleColor(android.R.color.white);
        setBackIcon(R.drawable.ic_action_back_white);
        setToolbarBackground(R.color.diancan_checkout_bg);
        setToolbarDividerVisibility(View.GONE);

        CheckoutFragment fragment = CheckoutFragment.newInstance(addOrderAndPay);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commitAllowingStateLoss();

        // The presenter's constructor calls setPresenter on the fragment; a committed transaction
        // runs after onCreate, so the presenter is set before onViewCreated calls submitCheckout.
        // Missing extras arrive as null.
        new CheckoutPresenter(fragment,
                getIntent().getStringExtra("extra_diancan_id"),
                getIntent().getStringExtra("extra_price"),
                getIntent().getStringExtra("extra_business_order_id"));
    }
}
