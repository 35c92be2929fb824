/*
 * Hosts FreezeDetailFragment in the shared container layout, using the FreezeEntity that
 * FreezeListFragment parcels under "freeze_detail_item_key".
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.FreezeEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class FreezeDetailActivity extends BackableActivity {
    private FreezeDetailFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.detail);

        FreezeEntity freezeEntity = (FreezeEntity)getIntent().getParcelableExtra("freeze_detail_item_key");
        fragment = FreezeDetailFragment.newInstance(freezeEntity);

        // This runs on every onCreate, so after recreation a new fragment built from the same
        // intent replaces the restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
