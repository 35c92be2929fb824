/*
 * Action0 that shows the presenter's view loading state; presenter must be set before call runs.
 */
package com.youzan.canyin.business.goods.presenter;

import rx.functions.Action0;

class SelectGoodsPresenter$2 implements Action0 {
    SelectGoodsPresenter presenter;

    SelectGoodsPresenter$2() {
    }

    public void call() {
        this.presenter.view.showLoading();
    }
}
