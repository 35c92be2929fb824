/*
 * Runs the scan-to-pay screen: it turns a server QR code URL for orderId into a bitmap, polls pay
 * state for businessOrderId every 2 seconds until a final status, and submits a scanned auth code
 * to collect payment. Polling results go to view.showPayResult, while the code submission reports
 * paid or failed directly. Only the polling subscription is held in the CompositeSubscription, so
 * stopPolling ends polling alone. Unlike the checkout flow, polling starts only when startPolling
 * is called.
 */
package com.youzan.canyin.business.pay.presenter;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.youzan.canyin.business.pay.contract.ScanPayContract;
import com.youzan.canyin.business.pay.entity.QrcodeGetResponse;
import com.youzan.canyin.business.pay.remote.PayService;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ScanPayPresenter implements ScanPayContract.Presenter {

    private ScanPayContract.View view;
    private PayService payService;
    /**
     * Identifies the order for the QR code request only.
     */
    private long orderId;
    /**
     * Identifies the order for pay state polling and code collection.
     */
    private long businessOrderId;

    /**
     * Holds only the polling subscription; after stopPolling, RxJava cancels any later addition
     * immediately, so polling cannot restart on this instance.
     */
    private CompositeSubscription subscriptions;

    /**
     * Leaves view, service and subscriptions null; every other method needs them set.
     */
    protected ScanPayPresenter() {
    }

    public ScanPayPresenter(ScanPayContract.View view, long orderId, long businessOrderId) {
        this.view = view;
        this.orderId = orderId;
        this.businessOrderId = businessOrderId;

        payService = CanyinCarmenServiceFactory.createService(PayService.class);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void loadQrcode() {
        // A reply with a null body throws inside the first map, which RxJava routes to onError, so
        // the view shows the QR error.
        payService.getQrcode(orderId)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<QrcodeGetResponse, String>() {
                    @Override
                    public String call(QrcodeGetResponse response) {
                        return response.response.url;
                    }
                })
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        if (StringUtil.isNotEmpty(url) && !url.contains("https:")) {
                            url = "https:" + url;
                        }
                        Bitmap bitmap = null;
                        try {
                            // An encoding failure is swallowed and leaves the bitmap null, which
                            // still goes to view.showQrcode rather than showQrcodeError.
                            bitmap = QrcodeUtil.encodeQrcode(url, Res.getScreenWidth(), 1, -1);
                        } catch (WriterException e) {
                            //do nothing
                        }
                        return bitmap;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showQrcode((Bitmap) o);
                    }

                    public void showQrcode(Bitmap bitmap) {
                        view.showQrcode(bitmap);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Request or mapping errors show the QR error after the base subscriber's
                        // own handling.
                        view.showQrcodeError();
                    }
                });
    }

    @Override
    public void onCodeScanned(String code) {
        checkPayByCode(code);
    }

    // polls every 2 seconds until the order status is 2 or 999
    @Override
    public void startPolling() {
        // Each completed query resubscribes after 2 seconds, and request errors resubscribe after
        // a 2 second timer with no limit.
        Subscription subscription = payService.queryPayState(businessOrderId)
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
                        // Non-final replies are dropped before takeUntil, so the first final reply
                        // is delivered and ends the stream; statuses 1, 1, 999 yield one
                        // status-999 state.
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

                    // Errors reaching the subscriber are dropped without notifying the view.
                    @Override
                    public void handleError(ErrorResponseException error) {
                    }

                    public void showPayState(PayStateResponse response) {
                        view.showPayResult(response);
                    }
                });
        // Stored so stopPolling can end the otherwise endless loop.
        subscriptions.add(subscription);
    }

    @Override
    public void stopPolling() {
        // Only cancels polling; a pending QR load or code collection still completes and updates
        // the view.
        subscriptions.unsubscribe();
    }

    private void checkPayByCode(String code) {
        // Loading is shown before the request rather than on subscribe, and both outcome paths
        // below hide it.
        view.showLoading();
        payService.collectByAuthCode(businessOrderId, code)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse response) {
                        // The server's result flag decides the outcome: true shows success, false
                        // shows failure.
                        return response.response.result;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object o) {
                        showCheckResult((Boolean) o);
                    }

                    public void showCheckResult(Boolean success) {
                        view.hideLoading();
                        if (success) {
                            view.showPaySuccess();
                        } else {
                            view.showPayFailed();
                        }
                    }

                    // Any request error counts as a failed payment once the loading indicator is
                    // hidden.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideLoading();
                        view.showPayFailed();
                    }
                });
    }

    /**
     * True only for a non-null reply whose order status is 2 or 999; anything else keeps polling.
     */
    private boolean isPaid(RemoteResponse<PayStateResponse> response) {
        return response != null && response.response != null
                && response.response.order != null
                && (2 == response.response.order.status
                || 999 == response.response.order.status);
    }
}
