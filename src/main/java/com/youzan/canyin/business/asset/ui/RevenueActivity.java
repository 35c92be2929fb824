/*
 * Shows one fresh RevenueFragment in the common fragment container under the revenue title, with
 * back navigation from BackableActivity.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Hosts the asset overview, RevenueFragment (canyin://asset/revenue and canyin://wallet/revenue).
 */
public class RevenueActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.asset_revenue_title);
        // This runs on every onCreate, including re-creation, and replace removes whatever
        // fragment is already in the container, so only one RevenueFragment is ever shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, RevenueFragment.newInstance())
                .commit();
    }
}
