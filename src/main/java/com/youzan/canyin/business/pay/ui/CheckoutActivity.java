/*
 * Hosts a CheckoutFragment in the shared container layout, styles the toolbar white on the
 * checkout background, and passes the intent extras on unchanged as the fragment's arguments.
 */
package com.youzan.canyin.business.pay.ui;

import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 结账页面
 */

public class CheckoutActivity extends BackableActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_activity);
    setToolbarTitleColor(android.R.color.white);
    setToolbarNavigationIcon(R.drawable.ic_action_back_white);
    setToolbarBackgroundColor(R.color.diancan_checkout_bg);
    setToolbarDividerVisibility(View.GONE);

    CheckoutFragment fragment = new CheckoutFragment();
    if (getIntent() != null) {
      // The fragment reads its ids and price from these extras; without them it closes the
      // activity itself.
      fragment.setArguments(getIntent().getExtras());
    }
    // commitAllowingStateLoss lets the transaction go through even after instance state has been
    // saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commitAllowingStateLoss();
  }
}
