/*
 * Hosts the about page by placing an AboutFragment in the shared single-container layout, under
 * the about-us title.
 */
package com.youzan.canyin.business.settings.ui;

import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 关于页 Activity
 */
public class AboutActivity extends BackableActivity {

    private AboutFragment aboutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_about_us);
        aboutFragment = AboutFragment.newInstance();
        // replace() is used, so on recreation the restored fragment is swapped for this new
        // instance rather than stacked under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, aboutFragment).commit();
    }
}
