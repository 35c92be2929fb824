/*
 * Shows the voice setting screen for one alert item. The screen takes its toolbar title from the
 * launching intent's extras and hosts a VoiceSettingFragment.
 */
package com.youzan.canyin.business.settings.ui;

import android.os.Bundle;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class VoiceSettingActivity extends BackableActivity {

    private VoiceSettingFragment voiceSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        Bundle bundle = getIntent().getExtras();
        // If the intent has no extras, the title is left unset and the fragment receives null
        // arguments.
        if (bundle != null) {
            setToolbarTitle(bundle.getString("EXTRA_TITLE"));
        }
        voiceSettingFragment = VoiceSettingFragment.newInstance();
        // The whole extras bundle, including EXTRA_SOUND, becomes the fragment's arguments.
        voiceSettingFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, voiceSettingFragment).commit();
    }
}
