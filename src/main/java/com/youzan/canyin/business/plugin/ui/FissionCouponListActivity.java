/*
 * Activity that inflates the common_activity layout and puts a newly created
 * FissionCouponListFragment into common_fragment_container; replace removes any fragment already
 * in that container, so the list is its only content.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class FissionCouponListActivity extends BackableActivity {

    private FissionCouponListFragment couponListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        couponListFragment = FissionCouponListFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, couponListFragment)
                .commit();
    }
}
