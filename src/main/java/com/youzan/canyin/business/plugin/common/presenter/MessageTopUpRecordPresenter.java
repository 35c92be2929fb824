/*
 * Pages through top-up records from the remote message service and hands each page to the view,
 * either replacing the shown list or appending to it. loadRecords resets the shared page cursor
 * and fetches page 1. loadMoreRecords fetches whatever page the cursor points at. Both go through
 * one private request chain that filters out empty responses and unwraps the record list. The
 * chain also shows progress only on a first-page fetch and reports whether a further page may
 * exist.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.common.contract.MessageTopUpRecordContract;
import com.youzan.canyin.business.plugin.common.model.TopUpEntity;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.business.plugin.common.remote.response.TopUpRecordResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class MessageTopUpRecordPresenter implements MessageTopUpRecordContract.Presenter {

    /**
     * Sent as the page size with each request and also used as the "more pages" threshold: a page
     * of 20 records reports more, a page of 19 does not.
     */
    private final int pageSize = 20;

    private MessageTopUpRecordContract.View view;
    private MessageService service;
    /**
     * 1-based cursor of the next page to request, shared by both public entry points and the
     * success callback.
     */
    private int pageIndex = 1;

    public MessageTopUpRecordPresenter(MessageTopUpRecordContract.View view) {
        this.view = view;

        view.setPresenter(this);

        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public void loadRecords() {
        // The cursor is reset to 1 before the first page is fetched again.
        pageIndex = 1;
        loadRecords(false);
    }

    @Override
    public void loadMoreRecords() {
        // No reset here, so after page 1 has loaded the cursor is already 2 and this requests page
        // 2.
        loadRecords(true);
    }

    private void loadRecords(final boolean isLoadMore) {
        service.fetchRechargeStatistic(pageSize, pageIndex).compose(
                new RemoteTransformerWrapper<RemoteResponse<TopUpRecordResponse>>(view.getViewContext())
        ).filter(
                new Func1<RemoteResponse<TopUpRecordResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<TopUpRecordResponse> response) {
                        // Responses with no body or no record list are dropped, so onNext never
                        // runs, the cursor stays put and the view only sees hideProgress from
                        // doOnTerminate.
                        return response != null
                                && response.response != null
                                && response.response.records != null;
                    }
                }
        ).map(
                new Func1<RemoteResponse<TopUpRecordResponse>, List<TopUpEntity>>() {
                    @Override
                    public List<TopUpEntity> call(RemoteResponse<TopUpRecordResponse> response) {
                        return response.response.records;
                    }
                }
        ).doOnSubscribe(
                new Action0() {
                    @Override
                    public void call() {
                        // Runs before the request is made; a cursor of 1 means a fresh load, so
                        // load-more fetches show no progress indicator.
                        if (1 == pageIndex) {
                            view.showProgress();
                        }
                    }
                }
        ).doOnTerminate(
                new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                }
        ).subscribe(
                new ToastSubscriber<List<TopUpEntity>>(view.getViewContext()) {
                    @Override
                    public void onNext(List<TopUpEntity> topUpEntityList) {
                        showRecords(topUpEntityList);
                    }

                    public void showRecords(List<TopUpEntity> topUpEntityList) {
                        // The cursor moves on only once a page has arrived, so a failed page is
                        // asked for again.
                        ++pageIndex;
                        if (isLoadMore) {
                            // The flag is true only for a full page, e.g. 20 records with pageSize
                            // 20 gives true, 12 records gives false.
                            view.appendRecords(topUpEntityList, pageSize <= topUpEntityList.size());
                        } else {
                            view.showRecords(topUpEntityList, pageSize <= topUpEntityList.size());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // doOnTerminate has already called hideProgress before the error reaches
                        // here, so the view receives it twice on failure.
                        view.hideProgress();
                    }
                }
        );
    }
}
