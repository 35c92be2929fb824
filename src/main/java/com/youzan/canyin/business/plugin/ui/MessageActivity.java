/*
 * Shows the SMS marketing home as the only content of a backable activity, placed into the shared
 * fragment container layout.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Hosts the SMS marketing plug-in, canyin://plugin/message.
 */
public class MessageActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Only on first creation: after a recreation, the fragment manager has already restored
        // the home fragment and its state, which a new replace would throw away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, new MessageMainFragment())
                    .commit();
        }
    }
}
