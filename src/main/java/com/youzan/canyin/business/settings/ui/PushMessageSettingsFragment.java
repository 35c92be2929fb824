/*
 * Supplies the push-message settings layout on top of a shared base fragment. When an alert item
 * is clicked, it opens VoiceSettingActivity for that item, passing the item's sound entity and
 * title.
 */
package com.youzan.canyin.business.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.ui.AbsPushMessageSettingsFragment;
import com.youzan.canyin.common.notice.entity.SoundEntity;

public class PushMessageSettingsFragment extends AbsPushMessageSettingsFragment {

    public static PushMessageSettingsFragment newInstance() {
        return new PushMessageSettingsFragment();
    }

    @Override
    protected int getToolbarId() {
        // Returns -1 instead of a toolbar view id; getTitleViewId below does the same for the
        // title view.
        return -1;
    }

    @Override
    protected int getTitleViewId() {
        return -1;
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_push_message_settings;
    }

    @Override
    protected void onAlertItemClick(SoundEntity soundEntity, String title) {
        // The sound and title go as extras under EXTRA_SOUND and EXTRA_TITLE. VoiceSettingActivity
        // reads EXTRA_TITLE for its toolbar and hands the whole bundle to its fragment as
        // arguments.
        Intent intent = new Intent(getContext(), VoiceSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_SOUND", soundEntity);
        bundle.putString("EXTRA_TITLE", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
