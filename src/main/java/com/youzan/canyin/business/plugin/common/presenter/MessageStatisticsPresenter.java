/*
 * Loads push-message statistics for the last seven days and shows the totals and the per-entry
 * list. loadStatistics formats both ends of the range as day strings, requests the statistics,
 * shows progress on subscribe, and hides it on termination and again on error. The constructor
 * registers this presenter with its view.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.common.contract.MessageStatisticsContract;
import com.youzan.canyin.business.plugin.common.model.MessagePushModel;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Calendar;

import rx.functions.Action0;
import rx.functions.Func1;

public class MessageStatisticsPresenter implements MessageStatisticsContract.Presenter {

    private MessageService service;
    private MessageStatisticsContract.View view;
    /**
     * Four-digit year, two-digit month and two-digit day with no separators, so both bounds are
     * whole days with no time of day.
     */
    private final String dateFormat = "yyyyMMdd";

    public MessageStatisticsPresenter(MessageStatisticsContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public void loadStatistics() {
        String endDate = DateUtil.formatTimestamp(dateFormat, Calendar.getInstance().getTimeInMillis());
        Calendar calendar = Calendar.getInstance();
        // Seven days back from the current moment; with the end on day 15 of a month, the start is
        // formatted as day 8, and Calendar.add crosses month and year boundaries.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String startDate = DateUtil.formatTimestamp(dateFormat, calendar.getTimeInMillis());
        service.fetchMessageStatistic(startDate, endDate)
                .compose(new RemoteTransformerWrapper<RemoteResponse<MessagePushModel>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<MessagePushModel>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<MessagePushModel> response) {
                        // A null response or null body is dropped, which completes the chain
                        // without calling showStatistics.
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<MessagePushModel>, MessagePushModel>() {
                    @Override
                    public MessagePushModel call(RemoteResponse<MessagePushModel> response) {
                        return response.response;
                    }
                })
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
                .subscribe(new ToastSubscriber<MessagePushModel>(view.getViewContext()) {
                    @Override
                    public void onNext(MessagePushModel model) {
                        handleStatistics(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // hideProgress runs here after ToastSubscriber's handling, in addition to
                        // the doOnTerminate hook.
                        view.hideProgress();
                    }

                    private void handleStatistics(MessagePushModel model) {
                        // The model is non-null because of the filter, and its fields are passed
                        // to the view unchanged.
                        view.showStatistics(model.total, model.success, model.pay, model.list);
                    }
                });
    }

}
