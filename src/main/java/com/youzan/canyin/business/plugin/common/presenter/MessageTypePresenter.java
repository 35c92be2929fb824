/*
 * Shows the settings of one message type held in a model and saves its on/off state and send time
 * window through the remote message service. Loading only copies model fields to the view. Saving
 * first rejects an empty or reversed time window, then sends the request, and writes the new
 * values back into the model only after the server accepts them. The view's progress indicator is
 * driven by the request's subscription and termination.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageTypeContract;
import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

public class MessageTypePresenter implements MessageTypeContract.Presenter {

    private MessageService service;

    MessageTypeContract.View view;
    MessageTypeModel model;

    public MessageTypePresenter(MessageTypeContract.View view, MessageTypeModel model) {
        this.view = view;
        view.setPresenter(this);
        this.model = model;
        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public String getTypeName() {
        // A null model yields an empty type name rather than null.
        return null == model ? "" : model.type;
    }

    @Override
    public void loadMessageType() {

        // With no model the view is left untouched.
        if (null != model) {
            // The integer flags become booleans here: isOpen is on only when it equals 1, and the
            // free flag is passed as true when isFree equals 0.
            view.showSettings(
                    model.title,
                    1 == model.isOpen,
                    model.content,
                    0 == model.isFree,
                    model.setTime,
                    model.startTime,
                    model.endTime
            );
        }
    }

    final private int openValue = 1;
    final private int closeValue = 2;

    @Override
    public void saveSettings(final boolean isOpen, final int startTime, final int endTime) {
        // Equal times are rejected too, e.g. start 9 and end 9 shows the error toast and sends
        // nothing.
        if (startTime >= endTime) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_send_time_error);
            return;
        }
        requestSaveTime(
                isOpen,
                startTime,
                endTime,
                new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        onSettingsApplied(response);
                    }

                    public void onSettingsApplied(BaseResponse response) {
                        // The model changes only after the server accepts the request, and isOpen
                        // is stored as 1 or 0 to match the check in loadMessageType.
                        model.isOpen = isOpen ? 1 : 0;
                        model.startTime = startTime;
                        model.endTime = endTime;
                        view.onSettingsSaved(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // doOnTerminate also hides progress on error, so hideProgress runs twice
                        // on failure.
                        view.hideProgress();
                    }
                }
        );
    }

    private void requestSaveTime(boolean isOpen, int startTime, int endTime, Subscriber<BaseResponse> subscriber) {
        // Dereferences model.type, so unlike the other methods saving needs a non-null model; the
        // open state goes out as 1 or 0.
        service.setPushType(isOpen ? 1 : 0, model.type, startTime, endTime).compose(
                new RemoteTransformerWrapper<BaseResponse>(view.getViewContext())
        ).map(
                new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
                    }
                }
        ).doOnTerminate(
                new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                }
        ).doOnSubscribe(
                new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                }
        ).subscribe(subscriber);
    }
}
