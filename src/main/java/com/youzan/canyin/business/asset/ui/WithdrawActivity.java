/*
 * Runs the withdrawal form: onCreate wires the account list, amount field, SMS code view and three
 * buttons, then readIntent fills the balance and the accounts, again on each onNewIntent. The
 * adapter's items hold the selection state: chooseAccount sets the isDefault flags after the
 * server agrees, and chosenAccount reads them back at submit time. The balance field feeds the
 * on-screen text, the "all" button, the amount check and the account editor. Submitting goes
 * confirmWithdraw, then the confirmation dialog, then withdraw, which ends the activity with
 * RESULT_OK only on success.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.adapter.WithdrawalAccountAdapter;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.PayCardListResponse;
import com.youzan.canyin.business.asset.common.ui.WithdrawalConfirmDialogFragment;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.view.SmsCertifyCodeView;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

/**
 * Withdrawal: the accounts to withdraw to (the default one checked; a tap makes another the
 * default, "编辑" edits one), the amount and the SMS code. The amount must be given and be no more
 * than the balance; it is confirmed in WithdrawalConfirmDialogFragment and sent with the code
 * (pay.withdraw.apply). RevenueFragment opens it with the balance ("account_balance") and the
 * accounts ("account_list_key"); BankAccountEditFragment, after the first account is saved, with the
 * balance only, and the accounts are then read from the server.
 */
public class WithdrawActivity extends BackableActivity implements View.OnClickListener {

    /**
     * onActivityResult acts only when this request code and RESULT_ACCOUNTS both match.
     */
    private static final int REQUEST_ACCOUNT = 1;
    /** The result BankAccountEditFragment gives with the accounts after a save or a delete. */
    private static final int RESULT_ACCOUNTS = 1000;

    /**
     * Created once in onCreate and shared by the card list, default card and withdraw calls.
     */
    private WalletService walletService;
    private WithdrawalAccountAdapter adapter;
    private EditText amountEdit;
    private TextView balanceText;
    private SmsCertifyCodeView smsCodeView;
    /**
     * Defaults to 0.0 when the intent carries no balance, in which case any positive amount fails
     * the balance check.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_activity_withdraw);
        setTitle(R.string.asset_withdraw_title);
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);

        TitanRecyclerView accountList = (TitanRecyclerView) findViewById(R.id.asset_withdraw_accounts);
        adapter = new WithdrawalAccountAdapter();
        // The detail button opens the editor for that account; a plain row tap, set just below,
        // makes it the default instead.
        adapter.setOnDetailListener(new WithdrawalAccountAdapter.onDetailListener() {
            @Override
            public void onDetailClick(int position) {
                editAccount(adapter.getItem(position));
            }
        });
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                chooseAccount(adapter.getItem(position));
            }
        });
        amountEdit = (EditText) findViewById(R.id.asset_withdraw_amount);
        balanceText = (TextView) findViewById(R.id.asset_withdraw_balance);
        smsCodeView = (SmsCertifyCodeView) findViewById(R.id.asset_withdraw_sms_code);
        // The code is requested for the shop contact phone, and withdraw sends that same phone as
        // sms_mobile, so both must stay in step.
        smsCodeView.setup(ShopUtils.getContactPhone(), "withdraw");
        findViewById(R.id.asset_withdraw_add_account).setOnClickListener(this);
        findViewById(R.id.asset_withdraw_all).setOnClickListener(this);
        findViewById(R.id.asset_withdraw_submit).setOnClickListener(this);
        // Runs last because readIntent writes to balanceText and the adapter, which must already
        // exist.
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest balance and accounts.
        setIntent(intent);
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        balance = intent.getDoubleExtra("account_balance", 0.0);
        balanceText.setText(getString(R.string.asset_withdraw_balance, DigitUtil.formatAmount(balance)));
        // A null list triggers a server load; a non-null list, even an empty one, is used as given
        // with no request.
        List<WithdrawalAccountEntity> accounts = intent.getParcelableArrayListExtra("account_list_key");
        if (accounts != null) {
            adapter.setData(accounts);
        } else {
            loadAccounts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled editor or missing data, leaves the current list
        // untouched.
        if (REQUEST_ACCOUNT == requestCode && RESULT_ACCOUNTS == resultCode && data != null) {
            // The editor returns accounts under its own key, not the "account_list_key" used by
            // the opening intent.
            List<WithdrawalAccountEntity> accounts = data.getParcelableArrayListExtra("request_bankaccounteditactivity_item_key");
            if (accounts != null) {
                adapter.setData(accounts);
            } else {
                loadAccounts();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.asset_withdraw_add_account == id) {
            editAccount(null);
        } else if (R.id.asset_withdraw_all == id) {
            // Fills the field with the whole balance, formatted the same way as the amount later
            // sent to the server.
            amountEdit.setText(DigitUtil.formatDecimal(balance));
        } else if (R.id.asset_withdraw_submit == id) {
            confirmWithdraw();
        }
    }

    private void loadAccounts() {
        walletService.getWithdrawCardList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<PayCardListResponse>>(this))
                .subscribe(new ToastSubscriber<RemoteResponse<PayCardListResponse>>(this) {
                    @Override
                    public void onNext(RemoteResponse<PayCardListResponse> response) {
                        // A response without a body passes null to the adapter.
                        adapter.setData(response.response == null ? null : response.response.banks);
                    }
                });
    }

    private void editAccount(WithdrawalAccountEntity account) {
        Intent intent = new Intent(this, BankAccountEditActivity.class);
        // A null account opens the editor in add mode; the balance goes along as well.
        intent.putExtra("withdrawal_account_item_key", account);
        intent.putExtra("account_balance", balance);
        startActivityForResult(intent, REQUEST_ACCOUNT);
    }

    private void chooseAccount(final WithdrawalAccountEntity account) {
        // The server is asked first, and the local flags change only in onNext; a failed request
        // leaves the old default checked.
        walletService.setDefaultWithdrawCard(account.id, account.acctNo)
                .compose(new RemoteTransformerWrapper<RemoteResponse<SuccessEntity>>(this))
                .subscribe(new ToastSubscriber<RemoteResponse<SuccessEntity>>(this) {
                    @Override
                    public void onNext(RemoteResponse<SuccessEntity> response) {
                        for (WithdrawalAccountEntity each : adapter.getData()) {
                            // Compares object identity, so only the tapped instance gets "1": with
                            // accounts A (default) and B, tapping B sets A to "0" and B to "1",
                            // the values chosenAccount looks for.
                            each.isDefault = each == account ? "1" : "0";
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns the first account flagged "1", or null when none is, including an empty list.
     */
    private WithdrawalAccountEntity chosenAccount() {
        for (WithdrawalAccountEntity account : adapter.getData()) {
            if ("1".equals(account.isDefault)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Checks the account, the amount (given, above 0, no more than the balance) and the code, then
     * asks for confirmation.
     */
    private void confirmWithdraw() {
        final WithdrawalAccountEntity account = chosenAccount();
        String amountText = amountEdit.getText().toString().trim();
        // The checks below run in order and only the first failure is shown: with a chosen
        // account, balance 100 and amount "150", the too-large message appears and the SMS code is
        // never checked.
        final double amount = DigitUtil.parseAmount(amountText);
        final String smsCode = smsCodeView.getText();
        if (account == null) {
            DialogUtil.showResMessageDialog(this, R.string.asset_withdraw_choose_account, R.string.know, false);
        } else if (TextUtils.isEmpty(amountText) || amount <= 0) {
            DialogUtil.showResMessageDialog(this, R.string.asset_withdraw_amount_empty, R.string.know, false);
        } else if (amount > balance) {
            DialogUtil.showResMessageDialog(this, R.string.asset_withdraw_amount_too_large, R.string.know, false);
        } else if (TextUtils.isEmpty(smsCode)) {
            DialogUtil.showResMessageDialog(this, R.string.wallet_account_smscode_not_empty, R.string.know, false);
        } else {
            WithdrawalConfirmDialogFragment dialog = WithdrawalConfirmDialogFragment.newInstance();
            dialog.setMoney(getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(amount));
            // The dialog shows the amount prefixed with the currency string, and the bank, account
            // number and name joined by spaces.
            dialog.setAccount(account.bankName + " " + account.accountNo + " " + account.accountName);
            dialog.setConfirmListener(new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    // The account, amount and code are captured when the dialog opens; editing the
                    // form afterwards does not change what is sent.
                    withdraw(account, amount, smsCode);
                }
            });
            dialog.show(getSupportFragmentManager(), "withdrawal_confirm");
        }
    }

    private void withdraw(WithdrawalAccountEntity account, double amount, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("card_id", account.id);
        params.put("acct_no", account.acctNo);
        // The amount is sent as formatDecimal text, the same formatting the "all" button and the
        // dialog use.
        params.put("money", DigitUtil.formatDecimal(amount));
        params.put("sms_mobile", ShopUtils.getContactPhone());
        params.put("sms_captcha", smsCode);
        walletService.applyWithdraw(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<SuccessEntity>>(this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<RemoteResponse<SuccessEntity>>(this) {
                    @Override
                    public void onNext(RemoteResponse<SuccessEntity> response) {
                        ToastUtil.showToastWithResId(WithdrawActivity.this, R.string.asset_withdraw_success);
                        // Only success returns RESULT_OK and closes; on failure the form stays
                        // open with its input.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
