/*
 * Picks how the result screen renders from the state and price given at construction; the view
 * calls loadPayResult once its views exist.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.contract.PayResultContract;
import com.youzan.canyin.common.entity.PayStateResponse;

public class PayResultPresenter implements PayResultContract.Presenter {

    private PayResultContract.View view;
    private String price;
    private PayStateResponse payState;

    public PayResultPresenter(PayResultContract.View view, PayStateResponse payState, String price) {
        this.view = view;
        this.view.setPresenter(this);

        this.payState = payState;
        this.price = price;
    }

    @Override
    public void loadPayResult() {
        // With no state or no order nothing is drawn; status 2 shows the result with the price,
        // 999 calls showProgress, and other statuses do nothing.
        if (payState != null && payState.order != null) {
            switch (payState.order.status) {
                case 2:
                    view.showPayResult(payState, price);
                    break;
                case 999:
                    view.showProgress();
                    break;
                default:
                    break;
            }
        }
    }

}
