/*
 * Hosts IncomeDetailFragment in the shared container layout, passing on the MoneyTradeEntity
 * parcelled in the intent under "income_item".
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.MoneyTradeEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class IncomeDetailActivity extends BackableActivity {

    private IncomeDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.wallet_income_expenditure_detail);

        MoneyTradeEntity moneyTrade = (MoneyTradeEntity) getIntent().getParcelableExtra("income_item");

        fragment = IncomeDetailFragment.newInstance(moneyTrade);

        // This runs on every onCreate, so after recreation a fresh fragment built from the intent
        // replaces the restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
