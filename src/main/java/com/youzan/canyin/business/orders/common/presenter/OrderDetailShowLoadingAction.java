/*
 * Shows the detail view's loading state; the presenter field must be set before call runs.
 */
package com.youzan.canyin.business.orders.common.presenter;

import rx.functions.Action0;

/**
 * 显示详情页的加载状态
 */
class OrderDetailShowLoadingAction implements Action0 {
    EatinOrderDetailPresenter presenter;

    @Override
    public void call() {
        presenter.view.showLoading();
    }
}
