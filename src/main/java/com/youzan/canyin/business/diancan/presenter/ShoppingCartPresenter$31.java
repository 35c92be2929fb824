/*
 * Action0 that shows the loading indicator on its presenter's cart view.
 */
package com.youzan.canyin.business.diancan.presenter;

import rx.functions.Action0;

class ShoppingCartPresenter$31 implements Action0 {

    ShoppingCartPresenter presenter;

    @Override
    public void call() {
        presenter.shopCartView.showLoading();
    }
}
