/*
 * Chooses what the pay result screen shows from a given pay state: status 2 shows success with the
 * price and add-order flag, and status 999 shows failure. The constructor asks the view to close
 * when the price or state is missing.
 */
package com.youzan.canyin.business.pay.presenter;

import com.youzan.canyin.business.pay.contract.PayResultContract;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.utils.StringUtil;

public class PayResultPresenter implements PayResultContract.Presenter {

    private PayResultContract.View view;
    private PayStateResponse payState;
    private String price;
    private boolean addAndPay;

    public PayResultPresenter(PayResultContract.View view,
                              PayStateResponse payState,
                              String price,
                              boolean addAndPay) {
        this.view = view;
        this.payState = payState;
        this.price = price;
        this.addAndPay = addAndPay;

        // A blank price or a missing state closes the page. Execution still returns, so
        // showResultByStatus must tolerate a null state.
        if (StringUtil.isEmpty(price) || payState == null) {
            this.view.finishPage();
        }
    }

    @Override
    public void showResultByStatus() {
        // A null state or order, or any status other than 2 and 999, leaves the view untouched.
        if (payState != null && payState.order != null)
            switch (payState.order.status) {
                case 2:
                    view.showPaySuccess(payState, price, addAndPay);
                    break;
                case 999:
                    view.showPayFailed();
                    break;
                default:
                    break;
            }
    }
}
