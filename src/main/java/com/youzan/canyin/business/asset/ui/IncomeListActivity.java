/*
 * Hosts IncomeListFragment in the shared container layout under the income and expenditure title.
 * A new fragment replaces the container's contents on every onCreate.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class IncomeListActivity extends BackableActivity {

    private IncomeListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wallet_income_expenditure_detail);

        fragment = IncomeListFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
