/*
 * Drives the checkout screen: it shows the price, asks accountSettle for a payment url for the
 * diancan id, polls getPayState for the business order id, and lets staff mark the order paid
 * through signReceipt. Each remote call is wrapped with RemoteTransformerWrapper built from the
 * view's context. Results go back through view callbacks. The polling and sign-receipt
 * subscriptions are both passed into one CompositeSubscription, which queryPayState tears down.
 * The view calls submitCheckout once its layout exists and queryPayState when it is destroyed.
 */
package com.youzan.canyin.business.diancan.presenter;

import android.text.TextUtils;

import com.youzan.canyin.business.diancan.contract.CheckoutContract;
import com.youzan.canyin.business.diancan.remote.DiancanService;
import com.youzan.canyin.business.diancan.remote.response.AccountSettleResponse;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CheckoutPresenter implements CheckoutContract.Presenter {

    private CheckoutContract.View view;
    private DiancanService diancanService;
    private String diancanId;
    private String price;
    private String businessOrderId;

    /**
     * Holds the polling and sign-receipt subscriptions so that one unsubscribe in queryPayState
     * ends both; the payment-url request in loadPayUrl is subscribed on its own.
     */
    private CompositeSubscription subscriptions;

    public CheckoutPresenter(CheckoutContract.View view, String diancanId, String price, String businessOrderId) {
        this.view = view;
        // Registers with the view before the ids are stored, which works because the view calls
        // back only later, from onViewCreated.
        this.view.setPresenter(this);

        this.diancanId = diancanId;
        this.price = price;
        this.businessOrderId = businessOrderId;

        diancanService = CanyinCarmenServiceFactory.createService(DiancanService.class);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void submitCheckout() {
        // The price comes straight from the constructor argument and is shown before any network
        // result; loadPayUrl then starts both the url request and polling.
        view.showPrice(price);
        loadPayUrl();
    }

    @Override
    public void confirmPayment() {
        requestSignReceipt();
    }

    @Override
    public void queryPayState() {
        // In RxJava 1 an unsubscribed CompositeSubscription also unsubscribes anything passed to
        // it afterwards, so this presenter cannot run polling or sign-receipt again after this
        // call.
        subscriptions.unsubscribe();
    }

    private void loadPayUrl() {
        diancanService.accountSettle(diancanId)
                .a(new RemoteTransformerWrapper<RemoteResponse<AccountSettleResponse>>(view.getViewContext()))
                .b(new Func1<RemoteResponse<AccountSettleResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<AccountSettleResponse> response) {
                        // Rejects a null response, a null body or an empty url; the mapper below
                        // reads response.response.url with no checks of its own.
                        return response != null
                                && response.response != null
                                && !TextUtils.isEmpty(response.response.url);
                    }
                })
                .d(new Func1<RemoteResponse<AccountSettleResponse>, String>() {
                    @Override
                    public String call(RemoteResponse<AccountSettleResponse> response) {
                        return response.response.url;
                    }
                })
                .b(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .b(new ToastSubscriber<String>(view.getViewContext()) {
                    @Override
                    public void onNext(String url) {
                        showPayUrl(url);
                    }

                    public void showPayUrl(String url) {
                        // Any url lacking the substring "https:" gets it prepended, so a value
                        // that starts with two slashes becomes a full https address; a url already
                        // containing it is passed unchanged.
                        if (!url.contains("https:")) {
                            url = "https:" + url;
                        }
                        view.openPaymentUrl(url);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base ToastSubscriber handling runs first, then the loading dialog is
                        // closed so it does not stay up after a failed request.
                        super.onError(throwable);
                        view.hideProgress();
                    }
                });

        // Polling starts as soon as the url request is set up, not when the url arrives, so it
        // also runs if that request fails.
        pollPayState();
    }

    /**
     * The callback given to g receives an Observable of Void and the one given to h an Observable
     * of throwables; both answer with a two-second interval, and h never inspects which throwable
     * arrived.
     */
    private void pollPayState() {
        subscriptions.a(diancanService.getPayState(businessOrderId)
                .a(new RemoteTransformerWrapper<RemoteResponse<PayStateResponse>>(view.getViewContext()))
                .g(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> v) {
                        return v.c(2L, TimeUnit.SECONDS);
                    }
                })
                .h(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> v) {
                        return v.c(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                return Observable.b(2L, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .b(new Func1<RemoteResponse<PayStateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PayStateResponse> response) {
                        // This callback and the one passed to i both use isPaid, so one status
                        // rule governs both; change it in isPaid.
                        return isPaid(response);
                    }
                })
                .i(new Func1<RemoteResponse<PayStateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PayStateResponse> response) {
                        return isPaid(response);
                    }
                })
                .d(new Func1<RemoteResponse<PayStateResponse>, PayStateResponse>() {
                    @Override
                    public PayStateResponse call(RemoteResponse<PayStateResponse> response) {
                        // Returns the body unchecked; isPaid is the only null check on this chain.
                        return response.response;
                    }
                })
                .b(new BaseSubscriber<PayStateResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(PayStateResponse state) {
                        // With CheckoutFragment as the view, this opens the result screen and
                        // finishes checkout.
                        handlePayState(state);
                    }

                    // Empty on purpose, so an ErrorResponseException from a poll gets no handling
                    // here.
                    @Override
                    public void onResponseError(ErrorResponseException e) {
                    }

                    public void handlePayState(PayStateResponse payState) {
                        view.showPayState(payState);
                    }
                }));
    }

    private void requestSignReceipt() {
        subscriptions.a(diancanService.signReceipt(businessOrderId)
                .a(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(view.getViewContext()))
                .b(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        // Only a null response or a null body is rejected; the ResultEntity
                        // contents are never examined.
                        return response != null && response.response != null;
                    }
                })
                .d(new Func1<RemoteResponse<ResultEntity>, ResultEntity>() {
                    @Override
                    public ResultEntity call(RemoteResponse<ResultEntity> response) {
                        return response.response;
                    }
                })
                .b(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .b(new com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber<ResultEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(ResultEntity result) {
                        showPaidState(result);
                    }

                    public void showPaidState(ResultEntity result) {
                        // Builds a local state instead of polling again: status 2 passes isPaid
                        // and is the value PayResultPresenter routes to showPayResult, so the
                        // result screen shows success for this order id. Only order is filled in.
                        PayStateResponse state = new PayStateResponse();
                        state.order = new PayStateResponse.OrderStatus();
                        state.order.status = 2;
                        state.order.businessOrderId = businessOrderId;
                        view.showPayState(state);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideProgress();
                    }
                }));
    }

    private boolean isPaid(RemoteResponse<PayStateResponse> response) {
        // Example: status 2 or 999 gives true, while status 1 or a null order gives false;
        // PayResultPresenter later tells 2 and 999 apart.
        return response != null && response.response != null && response.response.order != null
                && (2 == response.response.order.status
                || 999 == response.response.order.status);
    }

}
