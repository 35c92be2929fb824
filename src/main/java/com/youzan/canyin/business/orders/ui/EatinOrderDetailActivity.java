/*
 * Hosts the dine-in order detail screen. It reads the table number, diancan id and an optional
 * button action from the intent, shows the table number as the toolbar title, and places an
 * EatinOrderDetailFragment built from the other two values in the common container.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class EatinOrderDetailActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        String tableNo = getIntent().getStringExtra("EXTRA_TABLE_NO");
        String diancanId = getIntent().getStringExtra("EXTRA_DIANCAN_ID");
        String buttonAction = getIntent().getStringExtra("BUTTON_ACTION");

        setToolbarTitle(tableNo);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                EatinOrderDetailFragment.newInstance(diancanId, buttonAction)).commit();
    }
}
