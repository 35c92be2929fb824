/*
 * Hosts the push message settings by placing a PushMessageSettingsFragment in the shared
 * single-container layout, under the message-push title.
 */
package com.youzan.canyin.business.settings.ui;

import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 推送消息设置页
 */
public class PushMessageSettingsActivity extends BackableActivity {

    private PushMessageSettingsFragment pushMessageSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_message_push);
        pushMessageSettingsFragment = PushMessageSettingsFragment.newInstance();
        // replace() means a recreated activity swaps any restored fragment for this new instance
        // instead of adding a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, pushMessageSettingsFragment).commit();
    }

}
