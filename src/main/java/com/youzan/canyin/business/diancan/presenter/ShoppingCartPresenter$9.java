/*
 * Subscriber for a checkout result. The Boolean in onNext is not inspected: any value calls
 * showError and then showLoading on the header. An error shows the superclass toast, then calls
 * showLoading and showEmpty in that order.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

class ShoppingCartPresenter$9 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$9() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onCheckoutDone((Boolean) obj);
    }

    public void onCheckoutDone(Boolean bool) {
        presenter.headerView.showError();
        presenter.headerView.showLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.headerView.showLoading();
        presenter.headerView.showEmpty();
    }

}
