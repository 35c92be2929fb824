/*
 * Action0 that hides the loading indicator on its presenter's footer view.
 */
package com.youzan.canyin.business.diancan.presenter;

import rx.functions.Action0;

class ShoppingCartPresenter$16 implements Action0 {

    ShoppingCartPresenter presenter;

    @Override
    public void call() {
        presenter.footerView.hideLoading();
    }
}
