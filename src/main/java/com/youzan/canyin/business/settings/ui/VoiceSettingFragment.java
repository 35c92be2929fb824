/*
 * Binds the voice settings layout to a shared base fragment and returns -1 instead of toolbar and
 * title view ids.
 */
package com.youzan.canyin.business.settings.ui;

import android.support.annotation.LayoutRes;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.ui.AbsVoiceSettingFragment;

public class VoiceSettingFragment extends AbsVoiceSettingFragment {

    public static VoiceSettingFragment newInstance() {
        return new VoiceSettingFragment();
    }

    @Override
    protected int getToolbarId() {
        return -1;
    }

    @Override
    protected int getTitleViewId() {
        return -1;
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_settings;
    }

    @Override
    protected void refreshCountTexts() {
        // The count texts are not filled here; each refresh shows the no-data state instead.
        showNoData();
    }
}
