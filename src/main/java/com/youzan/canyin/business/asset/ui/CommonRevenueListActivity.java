/*
 * Opens a revenue list whose fragment and title depend on an int extra. Type 2 shows the frozen
 * list; any other value, including the default 1, shows the settlement list. start builds that
 * intent.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class CommonRevenueListActivity extends BackableActivity {
    private CommonRevenueListFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        int type = getIntent().getIntExtra("revenue_list_type_key", 1);
        if (2 == type) {
            setTitle(R.string.revenue_freeze);
            contentFragment = FreezeListFragment.newInstance();
        } else {
            setTitle(R.string.revenue_settled);
            contentFragment = ForSettlementAmountFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, contentFragment).commit();
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CommonRevenueListActivity.class);
        intent.putExtra("revenue_list_type_key", type);
        // If an instance already exists in the task, it is brought to the front instead of a new
        // one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
