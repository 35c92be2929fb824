package com.youzan.canyin.business.pay.contract;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * Contract between the checkout screen and its presenter; the presenter drives every view call
 * listed here.
 */
public interface CheckoutContract {

    interface View extends AbsView<Presenter> {
        void showLoading();

        void showPrice(String price);

        void openPaymentUrl(String url);

        void showParamError();

        /**
         * Receives the polled or locally built pay state along with the price and add-order
         * flag, so the result screen can be opened.
         */
        void showPayResult(PayStateResponse response, String price, boolean isAddOrderAndPay);

        void hideLoading();

        void setTitle(String titleRes);
    }

    interface Presenter extends AbsPresenter {
        void loadCheckout();

        void confirmPayment();

        void stopPolling();
    }
}
