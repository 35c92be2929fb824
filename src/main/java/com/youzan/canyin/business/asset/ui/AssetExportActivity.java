/*
 * Hosts the asset export screen: it sets the shared single-container layout and the export title,
 * then places a new AssetExportFragment in the container, which does all the work.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class AssetExportActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.asset_account_check_export);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, new AssetExportFragment()).commitAllowingStateLoss();
    }
}
