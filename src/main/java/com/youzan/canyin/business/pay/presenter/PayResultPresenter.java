package com.youzan.canyin.business.pay.presenter;

import com.youzan.canyin.business.pay.contract.PayResultContract;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.utils.StringUtil;

/**
 * Chooses the result screen from the order status passed in; no network calls are made.
 */
public class PayResultPresenter implements PayResultContract.Presenter {

    private PayResultContract.View view;
    private PayStateResponse payState;
    private String orderId;
    private boolean addAndPay;

    public PayResultPresenter(PayResultContract.View view,
                              PayStateResponse payState,
                              String orderId,
                              boolean addAndPay) {
        this.view = view;
        this.payState = payState;
        this.orderId = orderId;
        this.addAndPay = addAndPay;

        // A blank order id or a missing state closes the page. Execution still returns, so
        // showResultByStatus must tolerate a null state.
        if (StringUtil.isEmpty(orderId) || payState == null) {
            this.view.finishPage();
        }
    }

    @Override
    public void showResultByStatus() {
        // A status other than 2 or 999 leaves the screen unchanged.
        if (payState != null && payState.order != null)
            switch (payState.order.status) {
                case 2:
                    // orderId is passed in the slot the view declares as shopName.
                    view.showPaySuccess(payState, orderId, addAndPay);
                    break;
                case 999:
                    view.showPayFailed();
                    break;
                default:
                    break;
            }
    }
}
