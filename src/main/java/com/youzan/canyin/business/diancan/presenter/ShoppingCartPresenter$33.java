/*
 * Subscriber that runs after a cart operation. Success and failure both hide the cart view's
 * loader. Success also triggers a one-shot cart refresh; the CartOpResponse argument is not read.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.CartOpResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class ShoppingCartPresenter$33 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$33() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onCartOpSucceeded((CartOpResponse)obj);
    }

    public void onCartOpSucceeded(CartOpResponse cartopresponse) {
        presenter.shopCartView.hideLoading();
        presenter.refreshShopCart();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.shopCartView.hideLoading();
    }

}
