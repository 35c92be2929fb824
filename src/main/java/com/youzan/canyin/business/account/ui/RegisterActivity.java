/*
 * Hosts a RegisterFragment in the shared container layout, with swipe-back and transitions turned
 * off. Back presses are offered to the fragment first, and activity results are passed on to it.
 */
package com.youzan.canyin.business.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.account.R;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class RegisterActivity extends BackableActivity {
    private RegisterFragment registerFragment;
    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return BaseActivity.TransitionMode.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeGestureEnabled(false);
        setContentView(R.layout.common_activity);
        setToolbarTitle(getString(R.string.register));

        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the fragment, so it is looked up here
            // instead of adding a second copy.
            registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        }
        if (registerFragment == null) {
            registerFragment = RegisterFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, registerFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which closes the activity, runs only when goBack returns 0.
        if (registerFragment.goBack() == 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded explicitly so the fragment sees requests started through this
        // activity.
        registerFragment.onActivityResult(requestCode, resultCode, intent);
    }
}
