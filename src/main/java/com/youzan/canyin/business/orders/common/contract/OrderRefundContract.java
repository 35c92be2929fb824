/*
 * Refund contract: the presenter submits a refund and loads the remaining refundable fee, while
 * the view exposes the entered reason and whether a refund is allowed, and shows the result and a
 * loading state.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface OrderRefundContract {
    interface View extends AbsView<Presenter> {
        void showRefundResult(String reason);

        String getRefundReason();

        boolean isRefundAllowed();

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends AbsPresenter {
        void submitRefund();

        void loadSurplusRefundFee();
    }
}
