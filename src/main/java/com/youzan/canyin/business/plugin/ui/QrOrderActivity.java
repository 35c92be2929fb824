/*
 * Hosts QrOrderFragment in the shared common_activity container, with back navigation inherited
 * from BackableActivity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Hosts the shop's payment QR code (收款码), canyin://plugin/qrorder.
 */
public class QrOrderActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, new QrOrderFragment())
                    .commit();
        }
    }
}
