package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.prsenter.DistributionTimePresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class DistributionTimeForExternalActivity extends BackableActivity {

    private DistributionTimeFragment externalTimeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wm_main_distribution_time_title);
        externalTimeFragment = DistributionTimeFragment.newInstance();
        // No time entity or content from the intent, unlike DistributionTimeActivity: the
        // presenter fetches the times and saves them to the server.
        new DistributionTimePresenter(externalTimeFragment, null, null, 1, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, externalTimeFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        externalTimeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
