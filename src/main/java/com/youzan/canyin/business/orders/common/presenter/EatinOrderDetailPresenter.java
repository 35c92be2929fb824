/*
 * Drives the eat-in order detail screen. It prints the order on a printer that can handle eat-in
 * tickets, deletes the table's order, and polls the detail every 2 seconds until the order leaves
 * the ALL_WAIT_PAY status. The constructor registers the presenter with the view and builds the
 * order service, and every result is reported back through the view's loading, detail and context
 * methods. loadOrderDetail keeps its polling subscription in a field, and stopPolling is the only
 * shown way to end that polling before the status changes.
 */
package com.youzan.canyin.business.orders.common.presenter;

import android.view.View;

import com.tencent.open.utils.Global;
import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.EatinOrderDetailContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class EatinOrderDetailPresenter implements EatinOrderDetailContract.Presenter {

    /**
     * Package-private so that helper classes in this package, such as the loading actions and
     * OrderDetailSubscriber, can reach the view through presenter.view.
     */
    EatinOrderDetailContract.View view;

    /**
     * Holds only the newest loadOrderDetail stream; a second load overwrites it, so stopPolling
     * can cancel only the latest one.
     */
    private Subscription subscription;
    /**
     * Built once in the constructor and used by cancelOrder; loadOrderDetail creates its own local
     * instance instead.
     */
    private OrderService orderService;

    /**
     * setPresenter is called before orderService is assigned, so the view must not call
     * cancelOrder from inside setPresenter.
     */
    public EatinOrderDetailPresenter(EatinOrderDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
    }

    @Override
    public void printOrder(final EatinOrderDetailEntity entity, boolean isReprint, View anchorView,
                           final PrintCallback callback) {
        // Asks for all printers through a named route. The results arrive later through the
        // callback, so the filtering and printing below do not run inside this call.
        Navigator.invoke("getAvailablePrinters", view.getViewContext(),
                new AvailablePrinterCallback() {
                    @Override
                    public void onAvailable(List<PrinterWrapper> allPrinters) {
                        List<PrinterWrapper> availablePrinters = new ArrayList<>();
                        // A printer qualifies when its remote side reports eat-in support;
                        // otherwise a local printer qualifies only if its settings enable paper
                        // cutting. For example, a printer whose remote side lacks eat-in support
                        // but which also has a local printer falls through to the paper-cutting
                        // check.
                        for (PrinterWrapper printer : allPrinters) {
                            if (printer.remotePrinter != null && printer.remotePrinter.supportEatin()) {
                                availablePrinters.add(printer);
                            } else if (printer.localPrinter != null) {
                                // The result of the route is cast to the local printer settings
                                // type; any other returned type throws ClassCastException.
                                PanzerPrinterSettingsEntity settingsEntity =
                                        (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", printer.localPrinter);
                                if (settingsEntity.cutPaper) {
                                    availablePrinters.add(printer);
                                }
                            }
                        }

                        // With no qualifying printer, the dialog gets the eat-in-not-supported
                        // text and nothing is printed.
                        if (availablePrinters.isEmpty()) {
                            Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext(),
                                    Res.getString(R.string.orders_eatin_print_not_support));
                        } else if (availablePrinters.size() == 1) {
                            //只有一个打印机，省去选择打印机的麻烦
                            PrintOrderUtil.printEatinDetailWithPrinter(view.getViewContext(), entity, availablePrinters.get(0), callback);
                        } else {
                            //有多个打印机，让店员选择一个
                            PrintOrderUtil.showPrinterChooser(view.getViewContext(), anchorView, availablePrinters, new PrintOrderUtil.OnPrinterClickListener() {
                                @Override
                                public void onPrinterClick(PrinterWrapper printer) {
                                    // Prints on whichever printer is tapped, reusing the entity
                                    // and callback captured from printOrder.
                                    PrintOrderUtil.printEatinDetailWithPrinter(view.getViewContext(), entity, printer, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        // Loading shown here is hidden in this callback only by onError.
                        view.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        Navigator.invoke("showNoAvailablePrinterDialog", view.getViewContext());
                    }

                    @Override
                    public void onError() {
                        view.hideLoading();
                    }
                }
        );
    }

    @Override
    public void cancelOrder(String tableId) {
        // The call sends deleteTable with the table id. When it succeeds, a toast shows
        // and an event is posted so order lists refresh.
        orderService
                .deleteTable(tableId)
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        // Null responses are dropped, so the success toast and the refresh event
                        // run only for a non-null body.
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
                        // Loading is shown on subscribe and hidden by doOnTerminate when the call
                        // completes or fails.
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onDeleted(baseResponse);
                    }

                    // The posted event has success true while its data and message stay null; the
                    // list presenter posts the opposite shape.
                    public void onDeleted(BaseResponse baseResponse) {
                        //提示删除成功
                        ToastUtil.showLongToastWithResId(view.getViewContext(), R.string.orders_delete_sucess);
                        //更新列表
                        EventUtils.post(new OrderActionNotificationEvent<>(true));
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // The base subscriber's error handling runs first; hiding loading here
                        // repeats what doOnTerminate already does.
                        super.onError(ex);
                        view.hideLoading();
                    }
                });


    }

    @Override
    public void loadOrderDetail(String orderNum) {
        // An empty order number skips the request and only clears the loading state.
        if (!StringUtil.isEmpty(orderNum)) {
            OrderService orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
            // This is the only place the loading state is shown for a load, because the
            // doOnSubscribe below has an empty body.
            view.showLoading();

            // The subscription is kept so stopPolling can stop this polling loop.
            subscription = orderService
                    .getDiancanOrderDetail(orderNum)
                    .compose(new RemoteTransformerWrapper<RemoteResponse<EatinOrderDetailEntity>>(Global.getContext()))
                    .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Void> observable) {
                            // Each time a request completes, it is subscribed again 2 seconds
                            // later, so the detail is fetched again every 2 seconds for as long as
                            // takeUntil lets values through.
                            return observable.delay(2,
                                    TimeUnit.SECONDS);
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {

                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            // Each error becomes a 2-second timer followed by a new attempt, so
                            // failures from the request never reach onError; only errors raised by
                            // the later operators do.
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {

                                @Override
                                public Observable<?> call(Throwable error) {
                                    // 异常则等待2秒后重试
                                    return Observable.timer(2,
                                            TimeUnit.SECONDS);
                                }
                            });
                        }
                    }).filter(new Func1<RemoteResponse<EatinOrderDetailEntity>, Boolean>() {

                        @Override
                        public Boolean call(RemoteResponse<EatinOrderDetailEntity> orderDetailEntityRemoteResponse) {
                            // Empty responses are dropped before takeUntil, so they neither stop
                            // polling nor reach the view.
                            return orderDetailEntityRemoteResponse != null && orderDetailEntityRemoteResponse.response != null;
                        }
                    })
                    .takeUntil(new Func1<RemoteResponse<EatinOrderDetailEntity>, Boolean>() {

                        @Override
                        public Boolean call(RemoteResponse<EatinOrderDetailEntity> orderDetailEntityRemoteResponse) {
                            // Polling ends after the first response whose baseInfo is present and
                            // whose statusStr is not ALL_WAIT_PAY. takeUntil still emits that
                            // response, so the final state is shown. For example, the statuses
                            // ALL_WAIT_PAY, ALL_WAIT_PAY, then any other status give three
                            // emissions and then completion. A response without baseInfo keeps the
                            // polling going.
                            return orderDetailEntityRemoteResponse != null && orderDetailEntityRemoteResponse.response != null && orderDetailEntityRemoteResponse.response.baseInfo != null &&
                                    !"ALL_WAIT_PAY".equals(orderDetailEntityRemoteResponse.response.baseInfo.statusStr);
                        }
                    })
                    .map(new Func1<RemoteResponse<EatinOrderDetailEntity>, EatinOrderDetailEntity>() {
                        @Override
                        public EatinOrderDetailEntity call(RemoteResponse<EatinOrderDetailEntity> eatinOrderDetailEntityRemoteResponse) {
                            // Safe to unwrap because the filter above already rejected a null
                            // response.
                            return eatinOrderDetailEntityRemoteResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {

                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs when takeUntil completes the stream. Cancelling through
                            // stopPolling does not trigger doOnTerminate in RxJava 1.
                            view.hideLoading();
                        }
                    })
                    .subscribe(new ToastSubscriber<EatinOrderDetailEntity>(Global.getContext()) {
                        @Override
                        public void onNext(EatinOrderDetailEntity entity) {
                            onEntity(entity);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            super.onError(ex);
                            view.hideLoading();
                        }

                        public void onEntity(EatinOrderDetailEntity entity) {
                            // Every poll result redraws the detail and hides loading, so the
                            // indicator is gone after the first result even while polling
                            // continues.
                            view.showOrderDetail(entity);
                            view.hideLoading();
                        }
                    });
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void stopPolling() {
        // Cancels the pending loadOrderDetail polling.
        if (subscription != null && !subscription.isUnsubscribed()) {
            // The guard skips both a null field, when nothing has been loaded yet, and a stream
            // that has already ended.
            subscription.unsubscribe();
        }
    }
}
