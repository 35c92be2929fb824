/*
 * Runs the refund screen for one order. It fetches the amount still refundable, keeps it as a
 * decimal string, and checks the amount the user types against it before posting the refund.
 * refundFee is set only in the fetch's response handler, so loadSurplusRefundFee has to succeed
 * before submitRefund has a real limit to compare against. A valid submission goes through
 * sendRefund, which shows loading during the call. On success it shows a toast, posts a
 * "trade_refund" event and closes the hosting Activity.
 */
package com.youzan.canyin.business.orders.common.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.OrderRefundContract;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.OrderSurplusRefundFeeResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class OrderRefundPresenter implements OrderRefundContract.Presenter {
    private OrderRefundContract.View view;
    private String orderId;
    private OrderService orderService;
    /**
     * Remaining refundable amount as a string such as "12.34". It stays null until the first
     * successful fetch, and each later fetch overwrites it.
     */
    private String refundFee;

    public OrderRefundPresenter(OrderRefundContract.View view, String orderId) {
        this.view = view;
        this.orderId = orderId;
        // Gives the view a reference to this presenter so the view can call it back.
        this.view.setPresenter(this);
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
    }

    @Override
    public void submitRefund() {
        // The view decides whether a refund may go ahead. When it refuses, the method returns
        // without showing any toast.
        if (!view.isRefundAllowed())
            return;
        // The text from getRefundReason is treated as the refund amount. Anything below 0.01, an
        // empty string, or a value that parses to exactly 0 is rejected, so "0.005" shows the
        // too-small toast and nothing is sent.
        if (0.01 > DigitUtil.parse(view.getRefundReason()) || TextUtils.isEmpty(view.getRefundReason()) ||
                0.0 == DigitUtil.parse(view.getRefundReason())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_refund_price_small);
            return;
        }
        // Compares against the last fetched limit: entering 15 when refundFee is "12.34" shows the
        // overflow toast and stops.
        if (DigitUtil.parse(view.getRefundReason()) > DigitUtil.parse(refundFee)) {
            ToastUtil.showToastText(view.getViewContext(),
                    view.getViewContext().getString(R.string.orders_refund_price_overflow));
            return;
        }
        sendRefund();
    }

    /**
     * Submits nothing: loads the remaining refundable amount so the view shows the current value.
     */
    @Override
    public void loadSurplusRefundFee() {
        // 刷新显示剩余可退款金额
        fetchSurplusRefundFee();
    }

    /**
     * Rounds rather than truncates, so a product of 12.34 × 100 that lands just below 1234 in
     * floating point is still sent as 1234.
     */
    private void sendRefund() {
        // amount is sent in cents
        orderService.refundOrder(orderId, String.valueOf((int) Math.round(DigitUtil.parseAmount(view.getRefundReason()) * 100)))
                .compose(new RemoteTransformerWrapper((view.getViewContext())))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        // Identity mapping: the response passes through unchanged.
                        return baseResponse;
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
                        // doOnTerminate fires on both completion and error, so on the error path
                        // hideLoading is reached more than once.
                        view.hideLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new BaseSubscriber<BaseResponse>((view.getViewContext())) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // On success it shows a toast, then posts the "trade_refund" event so
                        // other listeners can react. Finally it casts the context to Activity and
                        // finishes it, so the view's context must be an Activity.
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.orders_refund_success);
                        EventUtils.post(new OrderActionNotificationEvent<>(null, "trade_refund"));
                        ((Activity) view.getViewContext()).finish();
                    }

                    @Override
                    public void handleError(ErrorResponseException throwable) {
                        // The server's error message is shown to the user as is.
                        ToastUtil.showToastText(view.getViewContext(), throwable.getMessage());
                        view.hideLoading();
                    }
                });
    }

    private void fetchSurplusRefundFee() {
        orderService.getSurplusRefundFee(orderId)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<OrderSurplusRefundFeeResponse, Boolean>() {
                    @Override
                    public Boolean call(OrderSurplusRefundFeeResponse surplusRefundFeeResponse) {
                        // Null responses are dropped, so onNext does not run for them and
                        // refundFee keeps its previous value.
                        return surplusRefundFeeResponse != null;
                    }
                })
                .map(new Func1<OrderSurplusRefundFeeResponse, OrderSurplusRefundFeeResponse>() {
                    @Override
                    public OrderSurplusRefundFeeResponse call(OrderSurplusRefundFeeResponse surplusRefundFeeResponse) {
                        return surplusRefundFeeResponse;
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
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<OrderSurplusRefundFeeResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(OrderSurplusRefundFeeResponse response) {
                        // The server returns cents. For example, 1234 becomes "12.34". Keep this
                        // in step with the ×100 conversion in sendRefund.
                        refundFee = response.refundFee / 100.0 + "";
                        // The view shows the same string that later bounds submitRefund.
                        view.showRefundResult(refundFee);
                    }
                });
    }
}
