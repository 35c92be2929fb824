/*
 * Activity that hosts PromotionListFragment in the shared single-container layout.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Hosts the promotions (满减送), canyin://plugin/promotion.
 */
public class PromotionActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, new PromotionListFragment())
                    .commit();
        }
    }
}
