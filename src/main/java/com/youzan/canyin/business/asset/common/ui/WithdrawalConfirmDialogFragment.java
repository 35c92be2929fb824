/*
 * Shows a confirmation dialog for a withdrawal, with an account and an amount supplied by the
 * caller. The caller gets an instance from newInstance and sets the account, money and both
 * listeners before the dialog is built. onCreateDialog reads those fields once, so setters called
 * after the dialog exists do not change what is shown. The dialog comes from DialogUtil, which is
 * given a custom body view, a title, submit and cancel labels, and the two listeners.
 */
package com.youzan.canyin.business.asset.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.utils.DialogUtil;

public class WithdrawalConfirmDialogFragment extends DialogFragment {
    private Activity activity;
    private DialogUtil.OnClickListener confirmListener;
    private DialogUtil.OnClickListener cancelListener;

    private String account;
    private String money;

    /**
     * The arguments bundle is empty: the account, money and listeners live only in fields set on
     * this instance.
     */
    public static WithdrawalConfirmDialogFragment newInstance() {
        WithdrawalConfirmDialogFragment fragment = new WithdrawalConfirmDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateDialog needs an Activity both to inflate the body and to build the
        // dialog, and onAttach runs before onCreateDialog.
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent is given because the inflated view becomes the dialog's body rather than a
        // child of a container.
        View confirmView = inflater.inflate(R.layout.fragment_withdrawal_confirm_dialog, null);

        TextView withdrawalMoney = (TextView) confirmView.findViewById(R.id.withdrawal_confirm_money);
        TextView withdrawalAccount = (TextView) confirmView.findViewById(R.id.withdrawal_confirm_account);

        withdrawalAccount.setText(account);
        withdrawalMoney.setText(money);

        // The listeners are passed as they stand, so a listener whose setter was never called
        // reaches DialogUtil as null.
        Dialog confirmDialog = DialogUtil.createCustomDialogWithRes(activity, confirmView,
                R.string.wallet_withdrawal_confirm_title,
                R.string.wallet_withdrawal_submit,
                R.string.cancel_cy,
                confirmListener,
                cancelListener,
                false);
        return confirmDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    public void setConfirmListener(DialogUtil.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(DialogUtil.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
