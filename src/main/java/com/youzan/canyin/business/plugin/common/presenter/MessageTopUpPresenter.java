/*
 * Backs the message top-up screen using the account information passed in by the caller. It lists
 * the recharge packages, compares the balance with an amount, recharges a chosen package and then
 * refreshes the account information, and opens the help and balance-recharge web pages. mainInfo
 * is the shared state, and it may be null. When it is null, loadTopUpList shows nothing,
 * isBalanceEnough returns false and getBalance returns an empty string. Each successful
 * refreshMainInfo replaces it.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.text.TextUtils;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageTopUpContract;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Func1;

public class MessageTopUpPresenter implements MessageTopUpContract.Presenter {

    private MessageService service;
    private MessageTopUpContract.View view;
    /**
     * Starts as the object given to the constructor and is replaced after each successful refresh,
     * so balance checks use the latest loaded value.
     */
    private MessageMainInfoResponse mainInfo;

    public MessageTopUpPresenter(MessageTopUpContract.View view, MessageMainInfoResponse mainInfo) {
        this.view = view;
        this.view.setPresenter(this);
        this.mainInfo = mainInfo;
        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public void loadTopUpList() {
        if (mainInfo != null) {
            // Shows nothing when mainInfo is null; the list is not redrawn after a refresh.
            view.showTopUpList(mainInfo.data);
        }
    }

    @Override
    public boolean isBalanceEnough(String amount) {
        // Any missing piece gives false. Otherwise both strings are parsed and compared with >=,
        // so a balance equal to the amount counts as enough; for example, a balance of "10.00" and
        // an amount of "8.50" give true.
        return mainInfo != null
                && !TextUtils.isEmpty(amount)
                && !TextUtils.isEmpty(mainInfo.balance)
                && DigitUtil.parseAmount(mainInfo.balance) >= DigitUtil.parseAmount(amount);
    }

    @Override
    public String getBalance() {
        // Reads the balance through mainInfo's getBalance method, not the balance field used
        // above.
        return mainInfo != null ? mainInfo.getBalance() : "";
    }

    @Override
    public void topUp(long packageId) {
        // packageId is sent unchanged to the server, with no validation here.
        service.manualRecharge(packageId)
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Hides progress on both completion and error; onError below also calls
                        // hideProgress.
                        view.hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleTopUpSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    private void handleTopUpSuccess(BaseResponse response) {
                        // The success toast appears right away and does not wait for this refresh
                        // to finish.
                        refreshMainInfo();
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_top_up_success);
                    }
                });
    }

    @Override
    public void openPackageHelp() {
        ActionUtil.openUrl(view.getViewContext(), WapUrls.getForumThreadOneUrl());
    }

    @Override
    public void openBalanceTopUp() {
        ActionUtil.openUrl(view.getViewContext(), WapUrls.getRechargePayUrl());
    }

    /**
     * The subscribe and terminate hooks come before the filter, so progress is shown and hidden
     * even when the response is then dropped; a dropped response leaves mainInfo unchanged.
     */
    public void refreshMainInfo() {
        service.fetchMessageMain()
                .compose(new RemoteTransformerWrapper<RemoteResponse<MessageMainInfoResponse>>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<RemoteResponse<MessageMainInfoResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<MessageMainInfoResponse> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<MessageMainInfoResponse>, MessageMainInfoResponse>() {
                    @Override
                    public MessageMainInfoResponse call(RemoteResponse<MessageMainInfoResponse> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<MessageMainInfoResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(MessageMainInfoResponse response) {
                        handleMainInfo(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    private void handleMainInfo(MessageMainInfoResponse response) {
                        // Later isBalanceEnough and getBalance calls read this new value.
                        mainInfo = response;
                    }
                });
    }

}
