/*
 * Drives a checkout screen: it shows the price and title, fetches a payment URL for the settle id
 * and hands it to the view, and meanwhile polls the order's pay state until a final status
 * arrives. A manual confirmation path marks the order paid on the server and reports a locally
 * built state with status 2. Polling and confirmation subscriptions share one
 * CompositeSubscription, so stopPolling cancels both; the URL request is not held there. Every
 * result goes to the view's showPayResult together with the stored price and add-order flag.
 */
package com.youzan.canyin.business.pay.presenter;

import android.text.TextUtils;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.contract.CheckoutContract;
import com.youzan.canyin.business.pay.remote.AccountSettleResponse;
import com.youzan.canyin.business.pay.remote.PayService;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CheckoutPresenter implements CheckoutContract.Presenter {

    private CheckoutContract.View view;
    private PayService payService;
    /**
     * Holds the polling and confirmation subscriptions; once unsubscribed, RxJava cancels anything
     * added later at once, so after stopPolling this presenter cannot poll or confirm again.
     */
    private CompositeSubscription subscriptions;
    private String settleId;
    private String price;
    private String businessOrderId;
    /**
     * Picks the title in loadCheckout and is passed through to every showPayResult call.
     */
    private boolean isAddOrderAndPay;

    public CheckoutPresenter(CheckoutContract.View view,
                             String settleId,
                             String price,
                             String businessOrderId, boolean isAddOrderAndPay) {
        this.view = view;
        this.settleId = settleId;
        this.price = price;
        this.businessOrderId = businessOrderId;
        this.isAddOrderAndPay = isAddOrderAndPay;

        payService = CanyinCarmenServiceFactory.createService(PayService.class);
        subscriptions = new CompositeSubscription();

        // Any blank settle id, order id or price counts as a parameter error.
        if (StringUtil.isEmpty(settleId)
                || StringUtil.isEmpty(businessOrderId)
                || StringUtil.isEmpty(price)) {
            // Construction still finishes after this, so later calls still run with the blank
            // values.
            this.view.showParamError();
        }
    }

    @Override
    public void loadCheckout() {
        // Shows the price before any request, then fetches the URL, which also starts polling.
        view.showPrice(price);
        if (isAddOrderAndPay) {
            view.setTitle(Res.getString(R.string.diancan_add_order_and_pay_title));
        } else {
            view.setTitle(Res.getString(R.string.diancan_checkout_title));
        }
        fetchPayUrl();
    }

    @Override
    public void confirmPayment() {
        confirmOrder();
    }

    @Override
    public void stopPolling() {
        // Cancels polling and any pending confirmation together; the URL fetch is never added, so
        // it keeps running.
        subscriptions.unsubscribe();
    }

    private void fetchPayUrl() {
        // Requests the settle record and emits only its URL.
        payService.getAccountSettle(settleId)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<AccountSettleResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<AccountSettleResponse> response) {
                        // A reply with no body or a blank URL is dropped, so the stream completes
                        // with nothing opened and only the loading indicator is hidden.
                        return response != null && response.response != null
                                && !TextUtils.isEmpty(response.response.url);
                    }
                })
                .map(new Func1<RemoteResponse<AccountSettleResponse>, String>() {
                    @Override
                    public String call(RemoteResponse<AccountSettleResponse> response) {
                        return response.response.url;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on subscribe; doOnTerminate below hides the indicator on completion
                        // or error.
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showPaymentUrl((String) o);
                    }

                    public void showPaymentUrl(String url) {
                        if (!url.contains("https:")) {
                            url = "https:" + url;
                        }
                        view.openPaymentUrl(url);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideLoading();
                    }
                });
        // Polling starts right after the URL request is subscribed, without waiting for the URL,
        // so pay state is watched while the URL is still loading.
        pollPayState();
    }

    // polls every 2 seconds until the order status is 2 or 999
    private void pollPayState() {
        // repeatWhen resubscribes each completed request 2 seconds later, and retryWhen
        // resubscribes after a 2 second timer on an upstream error with no limit, so request
        // errors are retried rather than delivered.
        Subscription s = payService.getPayState(businessOrderId)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(2L, TimeUnit.SECONDS);
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                return Observable.timer(2L, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .filter(new Func1<RemoteResponse<PayStateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PayStateResponse> response) {
                        // Non-final replies are dropped here, so takeUntil only sees final ones
                        // and ends the stream after the first; replies with statuses 1, 1, 2
                        // deliver just the status-2 state.
                        return isPaid(response);
                    }
                })
                .takeUntil(new Func1<RemoteResponse<PayStateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PayStateResponse> response) {
                        return isPaid(response);
                    }
                })
                .map(new Func1<RemoteResponse<PayStateResponse>, PayStateResponse>() {
                    @Override
                    public PayStateResponse call(RemoteResponse<PayStateResponse> response) {
                        return response.response;
                    }
                })
                .subscribe(new BaseSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showPayState((PayStateResponse) o);
                    }

                    // Errors reaching the subscriber are ignored without notifying the view.
                    @Override
                    public void handleError(ErrorResponseException error) {
                    }

                    public void showPayState(PayStateResponse response) {
                        view.showPayResult(response, price, isAddOrderAndPay);
                    }
                });
        // Stored so stopPolling can end the repeat loop, which otherwise runs every 2 seconds
        // until a final status arrives.
        subscriptions.add(s);
    }

    private void confirmOrder() {
        // Marks the order paid on the server; a reply without a body is filtered out, so nothing
        // is reported to the view.
        Subscription s = payService.setPaid(businessOrderId)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, ResultEntity>() {
                    @Override
                    public ResultEntity call(RemoteResponse<ResultEntity> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        onConfirmed((ResultEntity) o);
                    }

                    public void onConfirmed(ResultEntity entity) {
                        // Builds the state locally instead of polling, with status 2 (the value
                        // PayResultPresenter shows as success) and the order id, so the view gets
                        // the same shape as a polled result.
                        PayStateResponse response = new PayStateResponse();
                        response.order = new PayStateResponse.OrderStatus();
                        response.order.status = 2;
                        response.order.businessOrderId = businessOrderId;
                        view.showPayResult(response, price, isAddOrderAndPay);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideLoading();
                    }
                });
        // Added to the shared set, so stopPolling also cancels a pending confirmation.
        subscriptions.add(s);
    }

    /**
     * True only for a non-null reply whose order status is 2 or 999; any other status, or a
     * missing body or order, means keep polling.
     */
    private boolean isPaid(RemoteResponse<PayStateResponse> response) {
        return response != null && response.response != null
                && response.response.order != null
                && (2 == response.response.order.status
                || 999 == response.response.order.status);
    }

}
