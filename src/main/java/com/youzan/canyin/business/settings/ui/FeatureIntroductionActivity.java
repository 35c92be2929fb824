/*
 * Shows the feature introduction layout, titled with the current version name followed by the
 * feature label.
 */
package com.youzan.canyin.business.settings.ui;

import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 功能介绍
 */
public class FeatureIntroductionActivity extends BackableActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_introduction);
        // For example, version name 3.2.0 and label "New features" give the title "3.2.0 New
        // features".
        setToolbarTitle(BaseApplication.instance().getVersionName() + " " + getString(R.string.setting_feature));
    }
}
