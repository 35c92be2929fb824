/*
 * Hosts a TransactionDetailFragment in the shared container layout, building it from the trade_no
 * and status strings in the launching intent; an extra that is missing arrives as null.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class TransactionDetailActivity extends BackableActivity {

    private TransactionDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.transaction_detail);

        Intent intent = getIntent();
        detailFragment = TransactionDetailFragment.newInstance(
                intent.getStringExtra("trade_no"),
                intent.getStringExtra("status"));

        // Runs on every onCreate, including re-creation, so any fragment already in the container
        // is replaced by a fresh one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, detailFragment)
                .commit();
    }
}
