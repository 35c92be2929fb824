package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.prsenter.DistributionTimePresenter;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class DistributionTimeActivity extends BackableActivity {

    private DistributionTimeFragment timeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wm_main_distribution_time_title);
        timeFragment = DistributionTimeFragment.newInstance();
        Intent intent = getIntent();
        ServiceTimeEntity timeEntity = intent.getParcelableExtra("extra_time_entity_key");
        String data = intent.getStringExtra("extra_shop_time_content_key");
        // timeType defaults to 1 when the caller leaves the extra out, and the server request is
        // skipped unless it is explicitly asked for.
        int timeType = intent.getIntExtra("extra_time_type_key", 1);
        boolean needRequestServerTime = intent.getBooleanExtra("extra_need_request_key", false);
        // The presenter is wired to the fragment before the transaction, so it is bound by the
        // time the fragment starts.
        new DistributionTimePresenter(timeFragment, timeEntity, data, timeType, needRequestServerTime);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, timeFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwards the result after super, mirroring DeliveryConfigActivity.
        timeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
