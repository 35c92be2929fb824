package com.youzan.canyin.business.team.ui;

import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.presenter.ContactNumberPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 设置联系电话
 */

public class ContactNumberActivity extends BackableActivity {

    ContactNumberFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_phone);
        // The presenter is created after the commit, but its constructor must attach itself
        // through setPresenter before the fragment's onViewCreated runs presenter.loadContactNumber().
        // Otherwise that call hits a null presenter.
        contactFragment = (ContactNumberFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (contactFragment == null) {
            contactFragment = ContactNumberFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, contactFragment)
                    .commitAllowingStateLoss();
        }
        new ContactNumberPresenter(contactFragment, getIntent().getStringExtra("contact_number_extra_number_key"));
    }


    @Override
    public void onBackPressed() {
        // Back is not passed to super. The fragment's handleBack goes to
        // presenter.onBack, which decides whether to leave.
        contactFragment.handleBack();
    }
}
