/*
 * Action0 that hides the presenter's view loading state; presenter must be set before call runs.
 */
package com.youzan.canyin.business.goods.presenter;

import rx.functions.Action0;

class SelectGoodsPresenter$3 implements Action0 {
    SelectGoodsPresenter presenter;

    SelectGoodsPresenter$3() {
    }

    public void call() {
        this.presenter.view.hideLoading();
    }
}
