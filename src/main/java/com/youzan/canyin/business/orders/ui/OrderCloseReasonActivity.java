/*
 * Shows the screen for choosing why an order is closed, hosting a new OrderCloseReasonFragment in
 * the shared container under the close-reason title.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class OrderCloseReasonActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.trade_close_reason_titile);

        // OrderCloseFragment starts this activity for a result and reads the chosen reason from
        // EXTRA_CLOSE_REASON_KEY; this activity sets no result itself.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container,
                        OrderCloseReasonFragment.newInstance())
                .commit();
    }
}
