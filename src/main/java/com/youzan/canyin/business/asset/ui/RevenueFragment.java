/*
 * Shows the shop's wallet screen. Each time the fragment resumes, it fetches the balances, a
 * team-order status line and a mini-program flag from WalletService and writes them into views
 * found in onCreateView. Taps go through onClick, which logs a tracking event and then opens a web
 * page, a revenue list, or the export or income screens. The withdraw button starts a chain of
 * remote checks: team info chooses between a freeze dialog and the certification check, the
 * certification status chooses between a dialog and openWithdraw, and the bank card list chooses
 * between the add-card screen and the withdraw screen. State is shared through views: the
 * displayed balance is read back as the amount to withdraw, and teamOrderItem's tag carries the
 * URL opened from the team-order row and from the freeze dialog.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.AccountMoneyEntity;
import com.youzan.canyin.business.asset.common.entity.AccountTeamInfo;
import com.youzan.canyin.business.asset.common.entity.CertificationStatusInfo;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.AccountMoneyResponse;
import com.youzan.canyin.business.asset.common.remote.response.AccountTeamInfoResponse;
import com.youzan.canyin.business.asset.common.remote.response.PayCardListResponse;
import com.youzan.canyin.business.asset.common.remote.response.TeamOrderResponse;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.url.Urls;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.textview.RobotoTextView;

import java.util.ArrayList;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Registers itself as the click listener for every tappable view, so onClick has to tell the views
 * apart itself.
 */
public class RevenueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created once in onCreate. Every load method and each step of the withdraw chain goes through
     * it, so it must exist before onResume starts the first requests.
     */
    private WalletService walletService;

    private TextView withdrawRequestText;

    private TextView topUpText;

    private TextView subsidyProgramText;

    private ItemButtonView freezeItem;

    private ItemButtonView settledItem;

    private ItemButtonView accountCheckItem;

    private ItemButtonView incomeInfoItem;

    /**
     * Its tag holds the redirect URL from the last successful buy-status response. The tag stays
     * null until loadTeamOrder delivers a payload, and until then taps on this row and the freeze
     * dialog's positive button open nothing.
     */
    private ItemButtonView teamOrderItem;

    private ItemButtonView invoiceItem;

    /**
     * Shows the withdrawable amount with a ￥ prefix. getBalanceAmount reads this text back, so it
     * doubles as the source of the balance handed to the withdraw screens.
     */
    private RobotoTextView balanceAmountText;

    /**
     * Made visible by loadMiniProgramTip. No code here hides it again.
     */
    private View miniProgramTipView;

    /**
     * Takes no arguments, because everything the fragment shows is fetched after it resumes.
     */
    public static RevenueFragment newInstance() {
        return new RevenueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so one service serves any re-created view and
        // exists before onResume triggers the loads.
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_revenue, container, false);
        freezeItem = (ItemButtonView) rootView.findViewById(R.id.revenue_freeze);
        settledItem = (ItemButtonView) rootView.findViewById(R.id.revenue_settled);
        subsidyProgramText = (TextView) rootView.findViewById(R.id.wallet_subsidy_program);
        withdrawRequestText = (TextView) rootView.findViewById(R.id.wallet_request_withdrawal);
        topUpText = (TextView) rootView.findViewById(R.id.wallet_request_top_up);
        balanceAmountText = (RobotoTextView) rootView.findViewById(R.id.account_balance_amount);
        miniProgramTipView = rootView.findViewById(R.id.asset_mini_program_tip);
        accountCheckItem = (ItemButtonView) rootView.findViewById(R.id.account_check);
        incomeInfoItem = (ItemButtonView) rootView.findViewById(R.id.income_info);
        // The invoice and team-order rows are found through ViewUtil. onClick matches them by view
        // id rather than by field reference.
        invoiceItem = (ItemButtonView) ViewUtil.findView(rootView, R.id.account_invoice);
        teamOrderItem = (ItemButtonView) ViewUtil.findView(rootView, R.id.account_team_order);
        withdrawRequestText.setOnClickListener(this);
        freezeItem.setOnClickListener(this);
        settledItem.setOnClickListener(this);
        accountCheckItem.setOnClickListener(this);
        incomeInfoItem.setOnClickListener(this);
        invoiceItem.setOnClickListener(this);
        topUpText.setOnClickListener(this);
        teamOrderItem.setOnClickListener(this);
        subsidyProgramText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the amounts and status lines refresh when the user comes back
        // from the withdraw, export, income or web screens. The three requests are independent and
        // may finish in any order.
        loadAccountMoney();
        loadTeamOrder();
        loadMiniProgramTip();
    }

    /**
     * Fetches the mini-program info and reveals the tip unless the payload is an ArrayList. The
     * filter drops only a null RemoteResponse, which leaves the tip as the layout set it.
     */
    private void loadMiniProgramTip() {
        walletService.getWeappInfo()
                .compose(new RemoteTransformerWrapper(getContext()))
                .filter(new Func1<RemoteResponse, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse remoteResponse) {
                        return remoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse, Object>() {
                    @Override
                    public Object call(RemoteResponse remoteResponse) {
                        // The payload stays untyped because the subscriber only needs to tell a
                        // list apart from any other value.
                        return remoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<Object>(getContext()) {
                    @Override
                    public void onNext(Object object) {
                        // A null payload is not an ArrayList either, so it also shows the tip. For
                        // example, a payload of an empty ArrayList keeps the tip hidden, while a
                        // map-like object shows it.
                        if (!(object instanceof ArrayList)) {
                            // Nothing sets this back, so once shown, the tip stays for the life of
                            // this view.
                            miniProgramTipView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    @Override
    public String getFragmentName() {
        return "RevenueFragment";
    }

    @Override
    public void onClick(View v) {
        // i serves the branches that compare view ids (invoice, team order, subsidy program). The
        // earlier branches compare the clicked view by reference instead.
        int i = v.getId();
        if (v == withdrawRequestText) {
            TalkingDataManager.onEvent(getContext(), "asset.withdraw");
            // The withdraw tap opens no screen directly. It starts the team-info check, which may
            // end in a dialog, the certification check or the withdraw page.
            loadAccountTeamInfo();
        } else if (topUpText == v) {
            TalkingDataManager.onEvent(getContext(), "asset.topup");
            ActionUtil.openUrl(getActivity(), WapUrls.getRechargePayUrl());
        } else if (v == freezeItem) {
            TalkingDataManager.onEvent(getContext(), "asset.freeze");
            CommonRevenueListActivity.start(getContext(), 2);
        } else if (v == settledItem) {
            TalkingDataManager.onEvent(getContext(), "asset.settle");
            CommonRevenueListActivity.start(getContext(), 1);
        } else if (v == accountCheckItem) {
            TalkingDataManager.onEvent(getContext(), "asset.account_check");
            Intent intent = new Intent(getActivity(), AssetExportActivity.class);
            // REORDER_TO_FRONT brings an existing export screen in the task to the front instead
            // of stacking a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (incomeInfoItem == v) {
            TalkingDataManager.onEvent(getContext(), "asset.income");
            Intent intent = new Intent(getActivity(), IncomeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (R.id.account_invoice == i) {
            TalkingDataManager.onEvent(getContext(), "asset.invoice");
            ActionUtil.openUrl(getContext(), WapUrls.getInvoiceUrl());
        } else if (R.id.account_team_order == i) {
            // The tag is set only after loadTeamOrder succeeds. Before that the tap is ignored
            // entirely, and no tracking event is logged either.
            if (teamOrderItem.getTag() != null) {
                TalkingDataManager.onEvent(getContext(), "asset.expiry");
                ActionUtil.openUrl(getActivity(), Urls.of(teamOrderItem.getTag().toString()).withAccessToken().build());
            }
        } else if (R.id.wallet_subsidy_program == i) {
            TalkingDataManager.onEvent(getContext(), "asset.service_charge");
            ActionUtil.openUrl(getActivity(), WapUrls.getForumPostUrl());
        }
    }

    /**
     * Fetches the buy status for the team-order row and shows the loading dialog while the request
     * runs. A null response or payload is filtered out, which completes the stream without
     * touching the row's text or tag.
     */
    private void loadTeamOrder() {
        walletService.getBuyStatus()
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<RemoteResponse<TeamOrderResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<TeamOrderResponse> remoteResponse) {
                        return remoteResponse != null && remoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<TeamOrderResponse>, TeamOrderResponse>() {
                    @Override
                    public TeamOrderResponse call(RemoteResponse<TeamOrderResponse> remoteResponse) {
                        return remoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<TeamOrderResponse>(getActivity()) {
                    @Override
                    public void onNext(TeamOrderResponse teamOrderResponse) {
                        bindTeamOrder(teamOrderResponse);
                    }

                    private void bindTeamOrder(TeamOrderResponse info) {
                        teamOrderItem.setText(info.msg);
                        // Stores the redirect URL for onClick and the freeze dialog. A null
                        // redirectUrl leaves both of those taps inert, just as before any load.
                        teamOrderItem.setTag(info.redirectUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RevenueFragment.this.hideLoadingDialog();
                    }
                });
    }

    /*
    * check whether the team may withdraw before continuing to the withdrawal flow
    * */
    private void loadAccountTeamInfo() {
        // The shop id is sent as a string built from ShopUtils.getKdtId(). A response without a
        // data object is filtered out, so the withdraw tap then ends with only the loading dialog
        // shown and hidden.
        walletService.getAccountTeamInfo(ShopUtils.getKdtId() + "")
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<RemoteResponse<AccountTeamInfoResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<AccountTeamInfoResponse> accountTeamInfoResponseRemoteResponse) {
                        return accountTeamInfoResponseRemoteResponse != null
                                && accountTeamInfoResponseRemoteResponse.response != null
                                && accountTeamInfoResponseRemoteResponse.response.data != null;
                    }
                })
                .map(new Func1<RemoteResponse<AccountTeamInfoResponse>, AccountTeamInfo>() {
                    @Override
                    public AccountTeamInfo call(RemoteResponse<AccountTeamInfoResponse> remoteResponse) {
                        return remoteResponse.response.data;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<AccountTeamInfo>(getActivity()) {
                    @Override
                    public void onNext(AccountTeamInfo accountTeamInfo) {
                        showTeamInfo(accountTeamInfo);
                    }

                    // Withdrawal is held back only when allowWithdrawal is 0 and either teamTry or
                    // teamProtect is nonzero; every other combination goes straight to
                    // checkCertification. For example, allowWithdrawal=0, teamTry=0, teamProtect=1
                    // builds the protect dialog, whereas allowWithdrawal=1 skips all dialogs
                    // whatever the other two flags say.
                    private void showTeamInfo(final AccountTeamInfo info) {
                        if (0 == info.allowWithdrawal) {
                            if (0 == info.teamTry && 0 == info.teamProtect) {
                                checkCertification();
                            } else {
                                String title = "";
                                String message = "";
                                String positive = "";
                                // teamTry is checked first, so when both flags are 1 the free-use
                                // texts are shown. A nonzero flag other than 1 matches neither
                                // branch, leaving title, message and positive label as empty
                                // strings while the dialog is still built and shown.
                                if (1 == info.teamTry) {
                                    title = activity.getString(R.string.wallet_freeze_free_use_dialog_title);
                                    message = activity.getString(R.string.wallet_freeze_free_use_dialog_message);
                                    positive = activity.getString(R.string.wallet_freeze_free_use_dialog_positive);
                                } else if (1 == info.teamProtect) {
                                    title = activity.getString(R.string.wallet_freeze_protect_dialog_title);
                                    message = activity.getString(R.string.wallet_freeze_protect_dialog_message);
                                    positive = activity.getString(R.string.wallet_freeze_protect_dialog_positive);
                                }
                                AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
                                builder.setTitle(title)
                                        .setMessage(message)
                                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                                    // Opens the team-order URL kept in teamOrderItem's
                                                    // tag, which depends on loadTeamOrder having
                                                    // finished. With no tag, pressing the button only
                                                    // closes the dialog, as AlertDialog buttons dismiss
                                                    // on click.
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (teamOrderItem.getTag() != null) {
                                                            ActionUtil.openUrl(getActivity(),
                                                                    Urls.of(teamOrderItem.getTag().toString()).withAccessToken().build());
                                                        }
                                                    }
                                                }
                                        )
                                        .setNeutralButton(R.string.wallet_freeze_protect_dialog_neutral, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.wallet_freeze_protect_dialog_negative, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // This choice calls submitWithdrawRequest, which
                                                // sends closeShop. It does not continue to the
                                                // certification check.
                                                submitWithdrawRequest();
                                            }
                                        });
                                final AlertDialog alertDialog = builder.create();
                                // The button colours are set in the show listener because
                                // AlertDialog creates its buttons only when it is shown, and
                                // getButton returns null before then. The null checks also cover a
                                // button that was never configured.
                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        if (null != b) {
                                            b.setTextColor(ContextCompat.getColor(getActivity(), R.color.cy_green));
                                        }
                                        b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                                        if (null != b) {
                                            b.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_text));
                                        }
                                        b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        if (null != b) {
                                            b.setTextColor(ContextCompat.getColor(getActivity(), R.color.item_text));
                                        }
                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            checkCertification();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sends closeShop while the loading dialog is shown. A null response is filtered out, and
     * errors are reported through ToastSubscriber before the dialog is hidden.
     */
    private void submitWithdrawRequest() {
        walletService.closeShop()
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        return baseResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(getContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleSubmitResult(baseResponse);
                    }

                    private void handleSubmitResult(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RevenueFragment.this.hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the team's certification status and branches on info.subjectCert.status. It
     * subscribes with BaseSubscriber and overrides handleError, so a specific server error code
     * can lead to a dialog instead of a plain toast.
     */
    private void checkCertification() {
        walletService.getCertificationInfo()
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        return certificationStatusInfoRemoteResponse != null && certificationStatusInfoRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        return certificationStatusInfoRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        RevenueFragment.this.hideLoadingDialog();
                    }
                })
                .subscribe(new BaseSubscriber<CertificationStatusInfo>(getActivity()) {
                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        applyCertificationStatus(certificationStatusInfo);
                    }

                    private void applyCertificationStatus(CertificationStatusInfo info) {
                        // A status other than 0, 2, 3 or 9 matches no case, so the withdraw tap
                        // ends without any further screen or message.
                        switch (info.subjectCert.status) {
                            case 0:
                                // 下一步进行提现操作
                                openWithdraw();
                                break;
                            case 2:
                                // 审核中
                                showCertifyPendingDialog();
                                break;
                            case 3:
                                // 审核失败
                                showCertifyFailedDialog();
                                break;
                            case 9:
                                // 未认证
                                showNotCertifiedDialog();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RevenueFragment.this.hideLoadingDialog();
                    }

                    @Override
                    public void handleError(ErrorResponseException errorResponseException) {
                        // 50300 is treated as a team that is not certified yet
                        if (50300 == errorResponseException.code) {
                            showNotCertifiedDialog();
                        } else {
                            ToastUtil.showToastText(getActivity(), errorResponseException.getMessage());
                        }
                        RevenueFragment.this.hideLoadingDialog();
                    }
                });
    }

    private void showNotCertifiedDialog() {
        DialogUtil.showFourButtonDialog(activity, R.string.certify_dialog_team_not_certify_title,
                R.string.certify_dialog_team_not_certify_msg,
                R.string.certify_dialog_goto_certify,
                R.string.certify_dialog_certify_later,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(activity).setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin")
                                        .host("team").path("certify_main"))
                                .navigate();
                    }
                }, null, false);
    }

    /**
     * Used when certification failed. Unlike the not-certified dialog it passes no title string,
     * and its action routes to certify_main_result rather than certify_main.
     */
    private void showCertifyFailedDialog() {
        DialogUtil.showThreeButtonDialog(activity, R.string.certify_dialog_team_failed_msg,
                R.string.certify_dialog_goto_certify,
                R.string.certify_dialog_certify_later,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(activity).setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin")
                                        .host("team").path("certify_main_result"))
                                .navigate();
                    }
                }, null, false);
    }

    /**
     * Used while certification is pending. It routes to the same certify_main_result page as the
     * failed case, and the second button uses the know string with no listener.
     */
    private void showCertifyPendingDialog() {
        DialogUtil.showThreeButtonDialog(activity, R.string.certify_dialog_team_wait_msg,
                R.string.wallet_certify_dialog_see_certify,
                R.string.know,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(activity).setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin")
                                        .host("team").path("certify_main_result"))
                                .navigate();
                    }
                }, null, false);
    }

    /**
     * Reads the balance back from the screen rather than from a stored value, so it returns what
     * loadAccountMoney last wrote. For example, "￥12.50" becomes "12.50". Before the first load it
     * returns whatever text the layout started with.
     */
    private String getBalanceAmount() {
        return balanceAmountText.getText().toString().replace("￥", "");
    }

    /**
     * Loads the bank cards available for withdrawal and picks the next screen. No filter is
     * applied here, so even a null response reaches showWithdrawPage, which treats it like an
     * empty card list.
     */
    private void openWithdraw() {
        walletService.getWithdrawCardList()
                .compose(new RemoteTransformerWrapper(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleCardListError(throwable);
                    }

                    private void handleCardListError(Throwable throwable) {
                        hideLoadingDialog();
                    }
                })
                .map(new Func1<RemoteResponse<PayCardListResponse>, RemoteResponse<PayCardListResponse>>() {
                    @Override
                    public RemoteResponse<PayCardListResponse> call(RemoteResponse<PayCardListResponse> listResponseRemoteResponse) {
                        return listResponseRemoteResponse;
                    }
                }).subscribe(new ToastSubscriber<RemoteResponse<PayCardListResponse>>(getActivity()) {
            @Override
            public void onNext(RemoteResponse<PayCardListResponse> payCardListResponseRemoteResponse) {
                showWithdrawPage(payCardListResponseRemoteResponse);
            }

            private void showWithdrawPage(RemoteResponse<PayCardListResponse> payCardListResponseRemoteResponse) {
                // A null at any level, or an empty banks list, sends the user to add a card first.
                if (payCardListResponseRemoteResponse == null
                        || payCardListResponseRemoteResponse.response == null
                        || payCardListResponseRemoteResponse.response.banks == null
                        || payCardListResponseRemoteResponse.response.banks.size() <= 0) {
                    // 进入添加银行卡
                    Intent intent = new Intent(activity, BankAccountEditActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // DigitUtil.parseAmount turns the displayed text into the extra's value, so
                    // the balance reflects the screen rather than a fresh request.
                    intent.putExtra("account_balance", DigitUtil.parseAmount(getBalanceAmount()));
                    // The value is Class.toString(), which gives "class " followed by
                    // WithdrawActivity's fully qualified name, not the simple name.
                    intent.putExtra("goto_activity_type_key", WithdrawActivity.class.toString());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(RevenueFragment.this.activity, WithdrawActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("account_balance", DigitUtil.parseAmount(getBalanceAmount()));
                    // The cast requires banks to be an ArrayList at runtime, because
                    // putParcelableArrayListExtra accepts only that type.
                    intent.putParcelableArrayListExtra("account_list_key", (ArrayList<? extends Parcelable>) payCardListResponseRemoteResponse.response.banks);
                    // Started from the host activity, so the result for request code 1 is
                    // delivered to that activity's onActivityResult, not to this fragment's.
                    RevenueFragment.this.activity.startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }
        });
    }


    /**
     * Loads the three balances without a loading dialog. A null response or payload is filtered
     * out, which leaves the previously shown amounts in place.
     */
    private void loadAccountMoney() {
        walletService.getAccountMoney()
            .compose(new RemoteTransformerWrapper(getActivity()))
            .filter(new Func1<AccountMoneyResponse, Boolean>() {
                @Override
                public Boolean call(AccountMoneyResponse accountMoneyResponse) {
                    return accountMoneyResponse != null && accountMoneyResponse.response != null;
                }
            })
            .map(new Func1<AccountMoneyResponse, AccountMoneyEntity>() {
                @Override
                public AccountMoneyEntity call(AccountMoneyResponse accountMoneyEntity) {
                    return accountMoneyEntity.response;
                }
            })
            .subscribe(new ToastSubscriber<AccountMoneyEntity>(getActivity()) {
                @Override
                public void onNext(AccountMoneyEntity accountMoneyEntity) {
                    showAccountMoney(accountMoneyEntity);
                }

                private void showAccountMoney(AccountMoneyEntity accountMoneyEntity) {
                    // Each amount arrives as a string, is parsed to a double, formatted by
                    // DigitUtil and prefixed with ￥. For example, canWithdraw "12.5" becomes ￥
                    // followed by formatAmount(12.5). getBalanceAmount later strips that prefix
                    // off balanceAmountText again.
                    balanceAmountText.setText(String.format("￥%s", DigitUtil.formatAmount(Double.parseDouble(accountMoneyEntity.total.canWithdraw))));
                    freezeItem.setText(String.format("￥%s", DigitUtil.formatAmount(Double.parseDouble(accountMoneyEntity.total.notAvailable))));
                    settledItem.setText(String.format("￥%s", DigitUtil.formatAmount(Double.parseDouble(accountMoneyEntity.total.settled))));
                }
            });
    }

}
