/*
 * A form for creating or editing one withdrawal bank account. The user picks a bank, an account
 * type, the account number, the holder or company name, and sometimes a region and branch, then
 * enters an SMS code before the form is sent to the wallet service as an add or an update.
 * newInstance copies the given entity into plain fields and into a parallel set of old* snapshot
 * fields, and onSaveInstanceState and onCreate carry both sets across recreation. Two values
 * together, the chosen bank's toPrivate/toPublic flags and the account type, set the address
 * container's visibility. That visibility then decides what validation requires, what the request
 * sends and how the result goes back to the host activity.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.business.asset.common.entity.WithdrawalBankInfoEntity;
import com.youzan.canyin.business.asset.common.entity.WithdrawalDelEntity;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.RegionsResponse;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.area.AreaInfo;
import com.youzan.canyin.common.area.AreaPopupWindow;
import com.youzan.canyin.common.region.Region;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.common.view.SmsCertifyCodeView;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements OnClickListener so that one onClick method handles taps on both the bank field and
 * the save button.
 */
public class BankAccountEditFragment extends BaseFragment implements View.OnClickListener {

    private TextView bankNameText, accountNumberEdit, nameTag, addressText, editTipText;
    private EditText accountNameEdit, branchNameEdit;
    private SmsCertifyCodeView smsCodeView;
    private AreaPopupWindow areaPopupWindow;
    private AreaInfo areaInfo;
    private Button saveButton;
    /**
     * bankNames and bankInfos are parallel lists that loadBankList fills in the same order, so a
     * chooser index picks the matching entry in both. They are created in bindViews.
     */
    private List<String> bankNames;
    private List<WithdrawalBankInfoEntity> bankInfos;
    private WithdrawalAccountEntity accountEntity;
    private WalletService walletService;
    /**
     * This is the bank whose toPrivate/toPublic flags decide the address visibility. It is found
     * by name in loadBankList or set by the chooser. While it is null, changing the radio button
     * leaves the container untouched.
     */
    private WithdrawalBankInfoEntity selectedBankInfo;
    private double balance;
    /**
     * An empty bankCode means no bank has been chosen, and validateAndSave rejects it. The old*
     * strings are compared with equals in confirmDiscardChanges, and that only happens for
     * existing accounts.
     */
    private String bankCode = "", bankName, accountNumber, accountName = "", areaProvince = "",
            areaCity = "", areaDistrict = "", smsMobile = "", smsCode = "", branchName = "",
            targetClassName, oldAccountNumber, oldBankCode = "", oldAccountName = "", oldBranchName = "";
    /**
     * A regionId of 0 means no region. Validation also treats -1 as missing.
     */
    private long accountId = 0, regionId = 0, oldRegionId = 0;
    /**
     * accountType is 0 for a personal account and 1 for a company account, as set by the radio
     * listener in bindViews.
     */
    private int accountType = 0, oldAccountType = 0;
    /**
     * cardId and cardAcctNo come from the entity's id and acctNo. Delete sends both, and update
     * sends cardId as card_id.
     */
    private String cardId, cardAcctNo;
    /**
     * showBankChooserOnLoad is set when the bank field is tapped before the list has loaded, so
     * the chooser opens once data arrives. isNewAccount chooses add or update, the SMS purpose
     * string, and whether the delete menu item appears.
     */
    private boolean showBankChooserOnLoad = false, isNewAccount = true;
    private View addressContainer;

    /**
     * Copies the entity into working fields and mirrors the editable ones into the old* snapshot.
     * With a null item every field keeps its default, and onCreate then sets isNewAccount to true.
     * id and accountType go through Integer.parseInt, so they must be numeric strings or a
     * NumberFormatException is thrown.
     */
    public static BankAccountEditFragment newInstance(WithdrawalAccountEntity item, String className, double balance) {
        BankAccountEditFragment fragment = new BankAccountEditFragment();
        fragment.accountEntity = item;
        fragment.targetClassName = className;
        fragment.balance = balance;
        if (item != null) {
            fragment.accountId = Integer.parseInt(item.id);
            fragment.cardId = item.id;
            fragment.cardAcctNo = item.acctNo;
            fragment.bankName = item.bankName;
            fragment.bankCode = item.bankCode;
            fragment.accountType = Integer.parseInt(item.accountType);
            fragment.accountNumber = item.accountNo;
            fragment.accountName = item.accountName;
            // A null or empty regionId becomes 0, meaning no region. For example, "330106" becomes
            // 330106.
            fragment.regionId = null == item.regionId || "".equals(item.regionId) ? 0 : Integer.parseInt(item.regionId);
            fragment.branchName = item.branchName;

            // The snapshot is taken after the copy, so confirmDiscardChanges starts with no
            // differences until the user edits something.
            fragment.oldAccountNumber = fragment.accountNumber;
            fragment.oldAccountName = fragment.accountName;
            fragment.oldBranchName = fragment.branchName;
            fragment.oldAccountType = fragment.accountType;
            fragment.oldBankCode = fragment.bankCode;
            fragment.oldRegionId = fragment.regionId;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key read here must match the key written in onSaveInstanceState. Values set by
        // newInstance on the first creation are replaced by the bundle's values when the fragment
        // is recreated.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getLong("STATE_ACCOUNT_ID");
            bankName = savedInstanceState.getString("STATE_BANK_NAME");
            bankCode = savedInstanceState.getString("STATE_BANK_ID");
            accountType = savedInstanceState.getInt("STATE_ACCOUNT_TYPE");
            accountNumber = savedInstanceState.getString("STATE_ACCOUNT_NUMBER");
            accountName = savedInstanceState.getString("STATE_NAME");
            regionId = savedInstanceState.getLong("STATE_AREA_ID");
            branchName = savedInstanceState.getString("STATE_BRANCH_NAME");
            targetClassName = savedInstanceState.getString("STATE_CLASS_NAME");

            oldAccountNumber = savedInstanceState.getString("STATE_OLD_ACCOUNT_NUMBER");
            oldAccountType = savedInstanceState.getInt("STATE_OLD_ACCOUNT_TYPE");
            oldRegionId = savedInstanceState.getLong("STATE_OLD_AREA_ID");
            oldBankCode = savedInstanceState.getString("STATE_OLD_BANK_ID");
            oldBranchName = savedInstanceState.getString("STATE_OLD_BRANCH_NAME");
            oldAccountName = savedInstanceState.getString("STATE_OLD_NAME");

            // balance and the card identifiers are restored so the WithdrawActivity redirect and
            // the delete and update calls still have their inputs after recreation.
            balance = savedInstanceState.getDouble("STATE_BALANCE_KEY");
            cardId = savedInstanceState.getString("STATE_CARD_ID");
            cardAcctNo = savedInstanceState.getString("STATE_CARD_ACCT_NO");
        }

        // isNewAccount is restored from the bundle on recreation, otherwise worked out from
        // accountEntity. accountEntity is not saved in the bundle, so its card id and number are.
        isNewAccount = savedInstanceState != null
                ? savedInstanceState.getBoolean("STATE_IS_NEW_ACCOUNT", true) : null == accountEntity;

        // Delete, bank list, region and save requests all use this service instance.
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_account_edit, container, false);
        // bindViews does all of the wiring and starts the network loads, so the views exist before
        // any response callback touches them.
        bindViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors onCreate key for key, so a new field that must survive recreation needs a line
        // in both places. selectedBankInfo and areaInfo are not written. They are rebuilt from
        // bankName and regionId by loadBankList and loadRegionName.
        super.onSaveInstanceState(outState);
        outState.putLong("STATE_ACCOUNT_ID", accountId);
        outState.putString("STATE_BANK_NAME", bankName);
        outState.putString("STATE_BANK_ID", bankCode);
        outState.putInt("STATE_ACCOUNT_TYPE", accountType);
        outState.putString("STATE_ACCOUNT_NUMBER", accountNumber);
        outState.putString("STATE_NAME", accountName);
        outState.putLong("STATE_AREA_ID", regionId);
        outState.putString("STATE_BRANCH_NAME", branchName);
        outState.putString("STATE_CLASS_NAME", targetClassName);

        outState.putString("STATE_OLD_ACCOUNT_NUMBER", oldAccountNumber);
        outState.putInt("STATE_OLD_ACCOUNT_TYPE", oldAccountType);
        outState.putLong("STATE_OLD_AREA_ID", oldRegionId);
        outState.putString("STATE_OLD_BANK_ID", oldBankCode);
        outState.putString("STATE_OLD_BRANCH_NAME", oldBranchName);
        outState.putString("STATE_OLD_NAME", oldAccountName);

        outState.putDouble("STATE_BALANCE_KEY", balance);
        outState.putBoolean("STATE_IS_NEW_ACCOUNT", isNewAccount);
        outState.putString("STATE_CARD_ID", cardId);
        outState.putString("STATE_CARD_ACCT_NO", cardAcctNo);
    }

    @Override
    public String getFragmentName() {
        return "BankAccountEditFragment";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item is inflated only for existing accounts. Choosing it shows a one-entry
        // list, and picking that entry calls deleteAccount, which asks for confirmation again
        // before any request is sent. The super result is returned either way.
        if (item.getItemId() == R.id.common_del) {
            List<String> list = new ArrayList<>();
            list.clear();
            list.add(activity.getString(R.string.delete));
            DialogUtil.showListDialog(activity, list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAccount();
                    dialog.dismiss();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == bankNameText) {
            // An empty list means it has not loaded yet, or the server returned no banks. In both
            // cases the tap triggers a load and the chooser opens in its onNext.
            if (bankInfos.size() == 0) {
                //第一次加载  没有对应的字段，加载
                showBankChooserOnLoad = true;
                loadBankList();
            } else {
                showBankChooser();
            }
        } else if (saveButton == view) {
            // Nothing is sent until every check in validateAndSave passes.
            validateAndSave();
        }
    }

    /**
     * Logs an analytics event with type "edit", then asks for confirmation. On confirm it sends
     * cardId and cardAcctNo to deleteWithdrawCard. A loading dialog covers the request from
     * subscribe until it terminates. On success the remaining bank list is handed back as result
     * 1000 and the activity closes.
     */
    private void deleteAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "edit");
        TalkingDataManager.onEventWithParams(getContext(), "asset.withdraw.delete_account", params);
        DialogUtil.showCancelDialog(activity, R.string.withdrawal_delete_account_notice, R.string.confirm, new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                walletService.deleteWithdrawCard(cardId, cardAcctNo)
                        .compose(new RemoteTransformerWrapper<RemoteResponse<WithdrawalDelEntity>>(getActivity()))
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showLoadingDialog();
                            }
                        }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                }).filter(new Func1<RemoteResponse<WithdrawalDelEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WithdrawalDelEntity> response) {
                        // A null response or null body emits nothing, so onNext does not run and
                        // the page stays open.
                        return response != null && response.response != null;
                    }
                }).map(new Func1<RemoteResponse<WithdrawalDelEntity>, WithdrawalDelEntity>() {
                    @Override
                    public WithdrawalDelEntity call(RemoteResponse<WithdrawalDelEntity> response) {
                        return response.response;
                    }
                }).subscribe(new ToastSubscriber<WithdrawalDelEntity>(getActivity()) {
                    @Override
                    public void onNext(WithdrawalDelEntity deleteEntity) {
                        if (deleteEntity.isSuccess) {
                            Intent goIntent = new Intent();
                            // The cast requires list.bank to be an ArrayList at runtime. Otherwise
                            // a ClassCastException is thrown before setResult.
                            goIntent.putParcelableArrayListExtra("request_bankaccounteditactivity_item_key",
                                    (ArrayList<? extends Parcelable>) deleteEntity.list.bank);
                            activity.setResult(1000, goIntent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
            }
        }, false);
    }

    private void showSmsAndTip() {
        // The shop contact phone receives the SMS code. The purpose string differs between adding
        // and updating, and the tip shows the same phone number formatted.
        smsCodeView.setup(ShopUtils.getContactPhone(), isNewAccount ?
                "add_cash_account" : "update_cash_account");
        editTipText.setText(String.format(activity.getString(R.string.withdrawal_bank_acount_new_edit_tip), StringUtil.formatPhone(ShopUtils.getContactPhone())));

        editTipText.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the supported banks and replaces both lists. It updates the hint with the real count
     * and looks for the entry whose bankName matches the current one, which restores
     * selectedBankInfo and the address visibility for an existing account. For example, with
     * accountType 1 and a bank whose toPublic is true the container is VISIBLE, and with
     * accountType 0 and toPrivate false it is GONE.
     */
    private void loadBankList() {
        walletService.getSupportBankList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<WithdrawalBankInfoEntity>>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideLoadingDialog();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingDialog();
            }
        }).filter(new Func1<RemoteResponse<List<WithdrawalBankInfoEntity>>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<List<WithdrawalBankInfoEntity>> listRemoteResponse) {
                return listRemoteResponse != null && listRemoteResponse.response != null;
            }
        })
                .map(new Func1<RemoteResponse<List<WithdrawalBankInfoEntity>>, List<WithdrawalBankInfoEntity>>() {
                    @Override
                    public List<WithdrawalBankInfoEntity> call(RemoteResponse<List<WithdrawalBankInfoEntity>> listRemoteResponse) {
                        return listRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<List<WithdrawalBankInfoEntity>>(getActivity()) {
                    @Override
                    public void onNext(List<WithdrawalBankInfoEntity> data) {
                        // Both lists are cleared before refilling, so a repeat load replaces the
                        // entries instead of appending duplicates.
                        bankNames.clear();
                        bankInfos.clear();
                        bankInfos.addAll(data);
                        bankNameText.setHint(String.format(activity.getString(R.string.withdrawal_bank_choose_hint), "" + bankInfos.size()));
                        for (int i = 0; i < bankInfos.size(); i++) {
                            bankNames.add(bankInfos.get(i).bankName);
                            // Matching is by name, not code. When no entry matches,
                            // selectedBankInfo and the container visibility stay unchanged.
                            if (null != bankName && bankName.equals(bankInfos.get(i).bankName)) {
                                selectedBankInfo = bankInfos.get(i);
                                addressContainer.setVisibility(0 == accountType && selectedBankInfo.toPrivate
                                        || 1 == accountType && selectedBankInfo.toPublic ? View.VISIBLE : View.GONE);
                            }
                        }
                        // Only a load triggered from onClick sets this flag. The load started in
                        // bindViews just fills the lists.
                        if (showBankChooserOnLoad) {
                            showBankChooser();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }

    private void submitAccount() {
        // Loading is shown both here and again on subscribe. Both paths hide it through
        // hideLoadingDialog.
        showLoadingDialog();

        // Both branches build the same holder, bank, type, SMS and card-number parameters. Update
        // adds card_id and calls the update endpoint, and add calls the add endpoint. The response
        // is then handled by one shared chain.
        Observable observable = null;
        if (isNewAccount) {
            Map<String, String> params = new HashMap<>();
            params.put("card_holder", accountName);
            params.put("register_bank", bankCode);
            params.put("account_type", "" + accountType);
            params.put("sms_mobile", smsMobile);
            params.put("sms_captcha", smsCode);
            params.put("card_no", accountNumber);
            // This is the same visibility test validateAndSave uses, so branch and region are
            // required only when they are sent.
            if (addressContainer.getVisibility() == View.VISIBLE) {
                params.put("branch_name", branchName);
                params.put("region_id", "" + regionId);
            }

            observable = walletService.addWithdrawCard(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("card_holder", accountName);
            params.put("register_bank", bankCode);
            params.put("account_type", "" + accountType);
            params.put("sms_mobile", smsMobile);
            params.put("sms_captcha", smsCode);
            params.put("card_no", accountNumber);
            params.put("card_id", cardId);

            if (addressContainer.getVisibility() == View.VISIBLE) {
                params.put("branch_name", branchName);
                params.put("region_id", "" + regionId);
            }

            observable = walletService.updateWithdrawCard(params);
        }

        // Responses with a null body are dropped by the filter. Otherwise the body goes to
        // handleSaveResult, which decides where to navigate.
        observable.compose(new RemoteTransformerWrapper<RemoteResponse<WithdrawalDelEntity>>(getActivity()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoadingDialog();
            }
        })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                })
                .filter(new Func1<RemoteResponse<WithdrawalDelEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WithdrawalDelEntity> listRemoteResponse) {
                        return listRemoteResponse != null && listRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WithdrawalDelEntity>, WithdrawalDelEntity>() {
                    @Override
                    public WithdrawalDelEntity call(RemoteResponse<WithdrawalDelEntity> listRemoteResponse) {
                        return listRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<WithdrawalDelEntity>(getActivity()) {
                    @Override
                    public void onNext(WithdrawalDelEntity entity) {
                        handleSaveResult(entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * On success it either reopens WithdrawActivity with the balance or returns the updated bank
     * list as result 1000, and then shows a toast. finish does not stop this method, so the toast
     * still runs. When isSuccess is false, only the loading dialog is hidden.
     */
    private void handleSaveResult(WithdrawalDelEntity entity) {
        hideLoadingDialog();
        if (null != entity && entity.isSuccess) {
            // Class.toString yields "class " plus the fully qualified name. targetClassName must
            // therefore have been produced the same way to match, for example "class
            // com.youzan.canyin.business.asset.ui.WithdrawActivity".
            if (targetClassName != null && WithdrawActivity.class.toString().equals(targetClassName)) {
                Intent goIntent = new Intent(activity, WithdrawActivity.class);
                // REORDER_TO_FRONT brings an existing WithdrawActivity instance forward instead of
                // stacking a new one. The balance is passed again as an extra.
                goIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                goIntent.putExtra("account_balance", balance);
                activity.startActivity(goIntent);
                activity.finish();
            } else {
                Intent goIntent = new Intent();
                goIntent.putParcelableArrayListExtra("request_bankaccounteditactivity_item_key",
                        (ArrayList<? extends Parcelable>) entity.list.bank);
                activity.setResult(1000, goIntent);
                activity.finish();
            }
            ToastUtil.showToastWithResId(activity, R.string.withdrawal_save_successed_notice);
        }
    }

    /**
     * Reads the current inputs into the fields, then checks them in a fixed order: bank, type,
     * number, name, region, branch and SMS code. The first failure shows one dialog and stops.
     * Spaces are removed from the account number, so "6222 0000 1111" becomes "622200001111". The
     * holder name is trimmed, and the branch name is used as typed.
     */
    private void validateAndSave() {
        accountNumber = accountNumberEdit.getText().toString().replace(" ", "").trim();
        accountName = accountNameEdit.getText().toString().trim();
        branchName = branchNameEdit.getText().toString();
        smsMobile = ShopUtils.getContactPhone();
        smsCode = smsCodeView.getText();

        if ("".equals(bankCode)) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_choose_your_bank, R.string.know, false);
        } else if (-1 == accountType) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_account_type_not_choose, R.string.know, false);
        } else if ("".equals(accountNumber)) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_account_number_not_empty, R.string.know, false);
        } else if ("".equals(accountName)) {
            // An empty name gets a different message for each type: the personal-name message for
            // 0 and the company-name message otherwise.
            DialogUtil.showResMessageDialog(activity, 0 == accountType ? R.string.wallet_account_name_not_empty : R.string.wallet_account_company_not_empty, R.string.know, false);
        } else if ((0 == regionId || -1 == regionId) && addressContainer.getVisibility() == View.VISIBLE) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_account_address_not_empty, R.string.know, false);
        } else if ("".equals(branchName) && addressContainer.getVisibility() == View.VISIBLE) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_account_branch_not_empty, R.string.know, false);
        } else if ("".equals(smsCode)) {
            DialogUtil.showResMessageDialog(activity, R.string.wallet_account_smscode_not_empty, R.string.know, false);
        } else {
            submitAccount();
        }
    }

    private void showBankChooser() {
        // The title shows the bank count. The tapped index reads from both parallel lists, setting
        // the displayed name, bankCode and selectedBankInfo, and then recomputes the address
        // visibility for the current account type.
        DialogUtil.showTitledListDialog(activity, String.format(activity.getString(R.string.wallet_bank_account_choose_bank_title), ""
                + bankNames.size()), bankNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                bankNameText.setText(bankNames.get(item));
                bankCode = bankInfos.get(item).bankCode;
                selectedBankInfo = bankInfos.get(item);

                addressContainer.setVisibility((0 == accountType && bankInfos.get(item).toPrivate
                        || 1 == accountType && bankInfos.get(item).toPublic) ? View.VISIBLE : View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the address text for a region id that has no names yet. It does nothing when regionId
     * is 0 or when any area name is already set. The parent id zeroes the last two digits, so
     * 330106 gives parent_id 330100.
     */
    private void loadRegionName() {
        if (0 == regionId || !"".equals(areaProvince) || !"".equals(areaCity) || !"".equals(areaDistrict))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("level", "4");
        params.put("fields", "id,name");

        long parentId = (regionId / 100) * 100;
        // For regionId -1, integer division truncates toward zero (-1 / 100 = 0), so parent_id is
        // sent as 0 and id is left out.
        if (-1 != parentId) {
            params.put("parent_id", parentId + "");
        }
        if (-1 != regionId) {
            params.put("id", regionId + "");
        }

        walletService.getRegions(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<RegionsResponse>>(getActivity()))
                .filter(new Func1<RemoteResponse<RegionsResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<RegionsResponse> regionsResponseRemoteResponse) {
                        return regionsResponseRemoteResponse != null && regionsResponseRemoteResponse.response != null
                                && regionsResponseRemoteResponse.response.regions != null
                                && regionsResponseRemoteResponse.response.regions.size() > 0;
                    }
                })
                .map(new Func1<RemoteResponse<RegionsResponse>, RegionsResponse>() {
                    @Override
                    public RegionsResponse call(RemoteResponse<RegionsResponse> regionsResponseRemoteResponse) {
                        return regionsResponseRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<RegionsResponse>(getActivity()) {
                    @Override
                    public void onNext(RegionsResponse data) {
                        List<Region> regions = data.regions;
                        String province = regions.get(0).getName();
                        String city = regions.get(1).getName();
                        String district = regions.get(2).getName();
                        // areaInfo is created here only if the popup has not already made one, so
                        // a later popup dismissal and this load write to the same object.
                        if (null == areaInfo) {
                            areaInfo = new AreaInfo();
                        }
                        areaInfo.cityName = city;
                        areaInfo.provinceName = province;
                        areaInfo.districtName = district;
                        addressText.setText(getActivity().getString(R.string.wallet_bank_account_address_content, areaInfo.provinceName, areaInfo.cityName, areaInfo.districtName));
                    }
                });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The activity's inflater is used instead of the passed one. The delete item is added only
        // when editing an existing card, which is why onOptionsItemSelected sees common_del only
        // in that mode.
        MenuInflater mi = getActivity().getMenuInflater();
        if (!isNewAccount) {
            mi.inflate(R.menu.common_del, menu);
        }
        super.onCreateOptionsMenu(menu, mi);
    }

    private void bindViews(View view) {
        bankNameText = (TextView) view.findViewById(R.id.wallet_bank_account_bank_text);
        accountNumberEdit = (TextView) view.findViewById(R.id.wallet_bank_account_number_edit);
        nameTag = (TextView) view.findViewById(R.id.wallet_bank_account_name_tag);
        accountNameEdit = (EditText) view.findViewById(R.id.wallet_bank_account_name_edit);
        branchNameEdit = (EditText) view.findViewById(R.id.wallet_bank_account_branch_edit);
        addressText = (TextView) ViewUtil.findViewSafe(view, R.id.bank_account_address);
        editTipText = (TextView) view.findViewById(R.id.bank_account_edit_tip);
        smsCodeView = (SmsCertifyCodeView) view.findViewById(R.id.sms_code_item);
        saveButton = (Button) view.findViewById(R.id.save);
        addressContainer = view.findViewById(R.id.bank_account_address_container);

        //预填数字
        bankNameText.setHint(String.format(activity.getString(R.string.withdrawal_bank_choose_hint), "14"));

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fragment_bank_account_type_radiogroup);
        // Sets accountType and switches the name label and hint between person and company. The
        // address visibility is recomputed only once a bank is known.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank_account_type_person) {
                    accountType = 0;
                    nameTag.setText(R.string.wallet_bank_account_name);
                    accountNameEdit.setHint(R.string.wallet_bank_account_name_hint);

                    if (null != selectedBankInfo) {
                        addressContainer.setVisibility(0 == accountType && selectedBankInfo.toPrivate
                                || 1 == accountType && selectedBankInfo.toPublic ? View.VISIBLE : View.GONE);
                    }
                } else if (checkedId == R.id.bank_account_type_company) {
                    accountType = 1;
                    nameTag.setText(R.string.wallet_bank_account_company);
                    accountNameEdit.setHint(R.string.wallet_bank_account_company_hint);

                    if (null != selectedBankInfo) {
                        addressContainer.setVisibility(0 == accountType && selectedBankInfo.toPrivate
                                || 1 == accountType && selectedBankInfo.toPublic ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        // Without this call onCreateOptionsMenu is not invoked, so the delete item would never
        // show.
        setHasOptionsMenu(true);
        // The lists must exist before loadBankList runs, because its onNext and onClick both read
        // them.
        bankNames = new ArrayList<String>();
        bankInfos = new ArrayList<WithdrawalBankInfoEntity>();
        loadBankList();
        showSmsAndTip();

        bankNameText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Existing accounts prefill the inputs from the fields. An empty bankName leaves the hint
        // in place.
        if (!isNewAccount) {
            if (!"".equals(bankName)) {
                bankNameText.setText(bankName);
            }
            accountNumberEdit.setText(accountNumber);
            accountNameEdit.setText(accountName);
            branchNameEdit.setText(branchName);
        }

        // Type 0 checks the person button and any other value checks the company button. The
        // listener is registered above, so when this check changes the radio state, the labels for
        // the restored type are applied.
        RadioButton radioButton = (RadioButton) view.findViewById(
                0 == accountType ? R.id.bank_account_type_person : R.id.bank_account_type_company);
        radioButton.setChecked(true);

        // The popup is built once with the current areaInfo and reused on later taps. When it is
        // dismissed, the selected area replaces areaInfo, regionId and the address text. regionId
        // is what validation and submitAccount read.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressText.requestFocus();
                if (null == areaPopupWindow) {
                    areaPopupWindow = new AreaPopupWindow(BankAccountEditFragment.this.getContext(), BankAccountEditFragment.this.areaInfo);
                }
                areaPopupWindow.showAsDropDown(addressText);
                areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        BankAccountEditFragment.this.areaInfo = areaPopupWindow.getSelectedArea();
                        BankAccountEditFragment.this.regionId = BankAccountEditFragment.this.areaInfo.regionId;
                        BankAccountEditFragment.this.addressText.setText(getActivity().getString(R.string.wallet_bank_account_address_content,
                                BankAccountEditFragment.this.areaInfo.provinceName, BankAccountEditFragment.this.areaInfo.cityName, BankAccountEditFragment.this.areaInfo.districtName));
                    }
                });
            }
        });
        // Runs last, after addressText and the other views are bound, so an existing region's
        // names can be shown.
        loadRegionName();
    }

    /**
     * Re-reads the inputs and, for an existing account only, compares each one with the old*
     * snapshot. Any difference in region, name, bank, type, number or branch shows the back-notice
     * dialog. Otherwise the activity finishes. A new account always finishes without asking, and
     * the isNewAccount test runs first, so the old* values are never compared for new accounts.
     */
    public void confirmDiscardChanges() {
        accountNumber = accountNumberEdit.getText().toString().replace(" ", "").trim();
        accountName = accountNameEdit.getText().toString().trim();
        branchName = branchNameEdit.getText().toString();

        if (!isNewAccount
                && (oldRegionId != regionId ||
                !oldAccountName.equals(accountName)
                || !oldBankCode.equals(bankCode)
                || oldAccountType != accountType ||
                !oldAccountNumber.equals(accountNumber)
                || !oldBranchName.equals(branchName))) {
            DialogBuilder.createBuilder(getContext()).configureBackNotice(false)
                    .show();
        } else {
            activity.finish();
        }
    }

}
