/*
 * Subscriber that forwards each PayStateResponse to the cart view through the presenter.
 * handleError has an empty body, so error responses change nothing in the UI. The presenter field
 * must be set before events arrive.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

class ShoppingCartPresenter$18 extends BaseSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$18() {
        super(null);
    }

    @Override
    public void handleError(ErrorResponseException errorresponseexception) {
    }

    @Override
    public void onNext(Object obj) {
        showPayState((PayStateResponse)obj);
    }

    public void showPayState(PayStateResponse paystateresponse) {
        presenter.shopCartView.showPayState(paystateresponse);
    }
}
