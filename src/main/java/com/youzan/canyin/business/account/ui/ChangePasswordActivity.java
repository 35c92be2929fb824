/*
 * Hosts ChangePasswordFragment in the shared single-container layout under a change-password
 * title. The fragment reference is kept so that a back press can close the soft keyboard before
 * the default back handling runs.
 */
package com.youzan.canyin.business.account.ui;

import android.os.Bundle;

import com.youzan.canyin.business.account.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class ChangePasswordActivity extends BackableActivity {

    private ChangePasswordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.change_password);

        fragment = ChangePasswordFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // fragment is assigned in onCreate, so it is set by the time back can be pressed.
        fragment.hideKeyboard();
        super.onBackPressed();
    }

}
