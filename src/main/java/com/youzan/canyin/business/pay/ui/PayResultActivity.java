/*
 * Hosts the payment result screen: it fills the shared single-container layout with a
 * PayResultFragment and hides the toolbar. The launching intent's extras become the fragment's
 * arguments, and the page is closed when there is no intent.
 */
package com.youzan.canyin.business.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class PayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.common_activity);
        getToolbar().setVisibility(View.GONE);
        PayResultFragment fragment = new PayResultFragment();
        Intent intent = getIntent();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        } else {
            finish();
        }
        // The fragment is committed whether or not finish() was called. Committing with state loss
        // allowed means the transaction is not rejected if the activity state has already been
        // saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
