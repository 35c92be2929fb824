/*
 * Subscriber for a cancel-order result. It takes a Boolean and, when true, toasts success and
 * switches the footer to its empty state. The footer call before the check runs for every result,
 * and the same call follows an error. The presenter field must be set first.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.ToastUtil;

class ShoppingCartPresenter$24 extends ToastSubscriber {

    ShoppingCartPresenter presenter;

    protected ShoppingCartPresenter$24() {
        super(null);
    }

    @Override
    public void onNext(Object obj) {
        onCancelOrder((Boolean) obj);
    }

    public void onCancelOrder(Boolean bool) {
        // Shows the cancel success message only when the server reports a true result.
        presenter.footerView.showLoading();
        // Boolean.TRUE.equals treats null as false without unboxing, so a missing result cannot
        // throw here.
        if (Boolean.TRUE.equals(bool)) {
            ToastUtil.showToastWithResId(getContext(), R.string.shopping_cart_cancel_success);
            presenter.footerView.showEmpty();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        presenter.footerView.showLoading();
    }

}
