/*
 * Hands each detail entity to the presenter's view, and on error hides loading after the base
 * subscriber handles it. Unlike the presenter's inline subscriber, onEntity does not hide loading.
 * The presenter field must be set before any event arrives.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;

/**
 * 把获取到的订单详情交给详情页显示
 */
class OrderDetailSubscriber extends ToastSubscriber<EatinOrderDetailEntity> {
    EatinOrderDetailPresenter presenter;

    @Override
    public void onNext(EatinOrderDetailEntity entity) {
        onEntity(entity);
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);
        presenter.view.hideLoading();
    }

    public void onEntity(EatinOrderDetailEntity entity) {
        presenter.view.showOrderDetail(entity);
    }

    protected OrderDetailSubscriber() {
        super(null);
    }
}
