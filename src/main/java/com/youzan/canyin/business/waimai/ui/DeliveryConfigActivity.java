package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.prsenter.NewSettingPresenter;
import com.youzan.canyin.common.entity.waimai.PanzerWmInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class DeliveryConfigActivity extends BackableActivity {

    private NewSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wm_main_delivery_config_title);
        settingFragment = NewSettingFragment.newInstance();
        PanzerWmInfo teamInfoEntity = getIntent().getParcelableExtra("team_distribution_entity_key");
        // The presenter is only constructed here and no reference is kept, so it has to attach
        // itself to the fragment during construction.
        new NewSettingPresenter(settingFragment, teamInfoEntity, "DeliveryConfig");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, settingFragment)
                .commitAllowingStateLoss();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment receives the result after super has handled it, so a request started from
        // the fragment reaches it by both paths.
        settingFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving this screen is up to the fragment's handleBackPressed.
        settingFragment.handleBackPressed();
    }
}
