/*
 * Action0 that hides the loading indicator on its presenter's header view.
 */
package com.youzan.canyin.business.diancan.presenter;

import rx.functions.Action0;

class ShoppingCartPresenter$10 implements Action0 {

    ShoppingCartPresenter presenter;

    @Override
    public void call() {
        presenter.headerView.hideLoading();
    }
}
