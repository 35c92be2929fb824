package com.youzan.canyin.business.pay.contract;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * Contract for the result screen, which shows success or failure for an already known pay state.
 */
public interface PayResultContract {

    interface View extends AbsView<Presenter> {
        void showPaySuccess(PayStateResponse response, String price, boolean isAddOrderAndPay);

        void showPayFailed();

        /**
         * Called when the presenter has no usable price or pay state to display.
         */
        void finishPage();
    }

    interface Presenter extends AbsPresenter {
        void showResultByStatus();
    }
}
