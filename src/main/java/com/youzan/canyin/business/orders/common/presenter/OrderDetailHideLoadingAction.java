/*
 * Hides the detail view's loading state; the presenter field must be set before call runs.
 */
package com.youzan.canyin.business.orders.common.presenter;

import rx.functions.Action0;

/**
 * 隐藏详情页的加载状态
 */
class OrderDetailHideLoadingAction implements Action0 {
    EatinOrderDetailPresenter presenter;

    @Override
    public void call() {
        presenter.view.hideLoading();
    }
}
