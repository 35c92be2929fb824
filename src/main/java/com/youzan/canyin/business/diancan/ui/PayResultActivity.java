/*
 * Hosts the pay result fragment with the toolbar hidden and builds a PayResultPresenter from the
 * pay state and price that CheckoutFragment put in the intent.
 */
package com.youzan.canyin.business.diancan.ui;

import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.presenter.PayResultPresenter;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class PayResultActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        getToolbar().setVisibility(View.GONE);

        boolean addOrderAndPay = getIntent().getBooleanExtra("EXTRA_ADD_ORDER_AND_PAY", false);
        PayResultFragment fragment = PayResultFragment.newInstance(addOrderAndPay);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commitAllowingStateLoss();

        // A missing state extra yields null, and loadPayResult then draws nothing; the presenter
        // is set on the fragment before its view exists, since the transaction runs after
        // onCreate.
        new PayResultPresenter(fragment,
                (PayStateResponse) getIntent().getParcelableExtra("extra_pay_state"),
                getIntent().getStringExtra("extra_pay_price"));
    }


}
