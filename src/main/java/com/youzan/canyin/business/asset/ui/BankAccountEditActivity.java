/*
 * Hosts BankAccountEditFragment for adding or editing a withdrawal account, passing it the
 * account, page type and balance from the intent. A null account selects the add title, otherwise
 * the edit title. Back presses go to the fragment instead of closing the screen directly.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class BankAccountEditActivity extends BackableActivity {
    private BankAccountEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        final WithdrawalAccountEntity account = getIntent().getParcelableExtra("withdrawal_account_item_key");
        final String mPageType = getIntent().getStringExtra("goto_activity_type_key");
        final double mForSettlementAmount = getIntent().getDoubleExtra("account_balance", 0.0);
        setTitle(account == null ? R.string.add_withdrawal_account_text : R.string.edit_withdrawal_account_text);
        // After recreation the restored fragment is reused, so no second copy is added on top of
        // it.
        if (savedInstanceState != null) {
            editFragment = (BankAccountEditFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        }
        if (editFragment == null) {
            editFragment = BankAccountEditFragment.newInstance(account, mPageType, mForSettlementAmount);
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, editFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so confirmDiscardChanges decides whether the screen closes.
        editFragment.confirmDiscardChanges();
    }
}
