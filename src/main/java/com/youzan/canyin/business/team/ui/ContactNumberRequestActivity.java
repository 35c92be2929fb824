/*
 * Hosts the contact-number fragment in the common container and pairs it with
 * ContactNumberRequestPresenter, passing the number from the intent extra
 * "contact_number_extra_number_key". The back key goes to the fragment instead of closing the
 * activity.
 */
package com.youzan.canyin.business.team.ui;

import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.presenter.ContactNumberRequestPresenter;
import com.youzan.canyin.core.base.activity.CloseableActivity;

/**
 * 申请联系电话
 */
public class ContactNumberRequestActivity extends CloseableActivity {

    ContactNumberFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_phone);
        // After recreation the fragment manager already holds the fragment, so it is looked up and
        // reused instead of a second one being added.
        if (savedInstanceState != null) {
            contactFragment = (ContactNumberFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.common_fragment_container);
        }
        if (contactFragment == null) {
            contactFragment = ContactNumberFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, contactFragment)
                    .commitAllowingStateLoss();
        }
        // Built the same way as ContactNumberActivity, but with the request presenter. The
        // presenter must call setPresenter on the fragment before its onViewCreated runs
        // loadContactNumber.
        new ContactNumberRequestPresenter(contactFragment, getIntent().getStringExtra("contact_number_extra_number_key"));
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; whether the screen closes depends on the presenter's
        // onBack.
        contactFragment.handleBack();
    }
}
