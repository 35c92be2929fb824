/*
 * Hosts the system settings screen: it sets a generic container layout and a title, then places a
 * new SettingsFragment in the container.
 */
package com.youzan.canyin.business.settings.ui;

import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class SettingsActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_sys_settings);

        // replace() runs on every onCreate, including after recreation, so it swaps in a fresh
        // SettingsFragment for whatever the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, SettingsFragment.newInstance()).commit();
    }
}
