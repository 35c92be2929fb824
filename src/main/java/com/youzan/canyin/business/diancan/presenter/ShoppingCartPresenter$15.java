/*
 * Subscriber for order creation. It receives an OrderResponse. When the order id is positive and
 * the dining session is loaded, it clears the saved seller memo, stores the order id on the
 * presenter and opens the goods detail with the presenter's remark, prepay flag and formatted
 * price. The footer call runs whether the order was accepted or not.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.OrderResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class ShoppingCartPresenter$15 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$15() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onOrderCreated((OrderResponse)obj);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.footerView.showLoading();
    }

    public void onOrderCreated(OrderResponse orderresponse) {
        // An order id of 0 or below, or a null response, skips straight to the footer call.
        if(orderresponse != null && orderresponse.businessOrderId > 0L && presenter.diancanResponse != null) {
            // Runs before showGoodsDetail; the memo key is built from the still-loaded diancanId.
            presenter.clearSellerMemo();
            // Stored first because the next line reads it back from the presenter.
            presenter.businessOrderId = orderresponse.businessOrderId;
            presenter.shopCartView.showGoodsDetail(presenter.diancanResponse.diancanId, presenter.businessOrderId, presenter.remark, presenter.prePay, presenter.priceText);
        }
        presenter.footerView.showLoading();
    }
}
