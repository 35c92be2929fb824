/*
 * Subscriber that reacts to a clear-cart result. It expects a Boolean in onNext. On true it
 * broadcasts a TruncateCartEvent, shows a success toast and re-fetches the cart through the
 * presenter. The presenter field must be set before any event arrives, because every handler
 * reaches the header view through it.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.event.TruncateCartEvent;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;

class ShoppingCartPresenter$12 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$12() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onClearCart((Boolean) obj);
    }

    /**
     * A null value throws NullPointerException when unboxed at booleanVal.booleanValue(); false
     * only reaches the header call.
     */
    public void onClearCart(Boolean booleanVal) {
        presenter.headerView.showLoading();
        if(booleanVal.booleanValue()) {
            EventUtils.post(new TruncateCartEvent());
            ToastUtil.showToastWithResId(getContext(), R.string.shopping_cart_clear_success);
            // refreshShopCart does a one-shot fetch, so the view shows the emptied cart without
            // waiting for the next poll.
            presenter.refreshShopCart();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The superclass handles the error toast first; the header update follows.
        super.onError(throwable);
        presenter.headerView.showLoading();
    }

}
