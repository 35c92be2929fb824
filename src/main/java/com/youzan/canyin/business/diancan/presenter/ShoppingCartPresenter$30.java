/*
 * Subscriber that runs after a cart operation. On success or failure it hides the cart view's
 * loader. Only on success does it also re-fetch the cart, ignoring the CartOpResponse it receives.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.CartOpResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class ShoppingCartPresenter$30 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$30() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onCartOpDone((CartOpResponse)obj);
    }

    public void onCartOpDone(CartOpResponse cartopresponse) {
        // Hidden first; refreshShopCart shows the loader again in its own doOnSubscribe.
        presenter.shopCartView.hideLoading();
        presenter.refreshShopCart();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.shopCartView.hideLoading();
    }

}
