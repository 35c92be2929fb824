/*
 * Backs the message main screen. It shows the shop's name and logo, loads account information and
 * the list of message types, and passes data to and from other screens. loadMessageTypes starts
 * two separate requests. The account result is stored in mainInfo, which openTopUp later hands to
 * the top-up view. handleTypeResult reads a message type returned by another screen through an
 * Intent and shows it. The constructor registers this presenter with its view.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.Intent;

import com.youzan.canyin.business.plugin.common.contract.MessageMainContract;
import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class MessageMainPresenter implements MessageMainContract.Presenter {

    private MessageService service;
    private MessageMainContract.View view;
    /**
     * Null until the first successful loadMainInfo; a later response that is dropped or fails
     * leaves the previous value in place.
     */
    private MessageMainInfoResponse mainInfo;

    public MessageMainPresenter(MessageMainContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public void loadMessageTypes() {
        view.showShop(ShopUtils.getShopName(), ShopUtils.getShopLogo());
        // The two requests run independently, so their progress calls can interleave.
        loadMainInfo();
        loadMessageSwitches();
    }

    @Override
    public void openTopUp() {
        // Passes whatever mainInfo holds, so this is null if the main info has not loaded yet.
        view.showTopUp(mainInfo);
    }

    @Override
    public void handleTypeResult(Intent intent) {
        // The key must match the one the sending screen used; if the extra is missing,
        // getParcelableExtra returns null and that null reaches showMessageType.
        MessageTypeModel model = intent.getParcelableExtra("message_type_item_key");
        view.showMessageType(model);
    }

    private void loadMainInfo() {
        service.fetchMessageMain()
                .compose(new RemoteTransformerWrapper<RemoteResponse<MessageMainInfoResponse>>(view.getViewContext()))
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
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Both requests call showProgress when they are subscribed.
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // This runs on every termination, including success.
                        view.hideLoading();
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
                        // Runs after ToastSubscriber's own error handling from super.onError.
                        view.hideLoading();
                    }

                    private void handleMainInfo(MessageMainInfoResponse response) {
                        // Storing the response here is what makes openTopUp pass current data;
                        // stockNum is what this screen displays from it.
                        mainInfo = response;
                        if (mainInfo != null) {
                            view.showStock(mainInfo.stockNum);
                        }
                    }
                });
    }

    private void loadMessageSwitches() {
        service.fetchMessageSwitches()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<MessageTypeModel>>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<List<MessageTypeModel>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<MessageTypeModel>> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<List<MessageTypeModel>>, List<MessageTypeModel>>() {
                    @Override
                    public List<MessageTypeModel> call(RemoteResponse<List<MessageTypeModel>> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Each of the two requests shows progress on its own, so this can run
                        // while loadMainInfo's request is still pending.
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<List<MessageTypeModel>>(view.getViewContext()) {
                    @Override
                    public void onNext(List<MessageTypeModel> list) {
                        handleMessageTypes(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                        // On error this request calls both hideLoading and hideProgress, after the
                        // handling inherited from ToastSubscriber.
                        view.hideProgress();
                    }

                    private void handleMessageTypes(List<MessageTypeModel> list) {
                        // The list shown is the non-null body the filter above lets through.
                        view.showMessageTypes(list, false);
                    }
                });
    }

}
