/*
 * Hosts LoginFragment, with the launching intent's extras as its arguments. It turns off
 * transitions and swipe gestures and sets the login title. Every activity result this activity
 * receives is forwarded to the fragment, whatever its request code.
 */
package com.youzan.canyin.business.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.account.R;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class LoginActivity extends BackableActivity {

    private LoginFragment loginFragment;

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
        setTitle(R.string.login);

        loginFragment = LoginFragment.newInstance();
        loginFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, loginFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onCreate always runs before a result arrives, so loginFragment is set here.
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }
}
