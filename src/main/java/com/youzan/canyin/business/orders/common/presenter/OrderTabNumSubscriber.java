/*
 * Turns each tab-count entity into an OrderTabNumChangedEvent posted through EventUtils, so every
 * listener for that event receives the counts. handleError has an empty body, so error responses
 * that reach it produce neither an event nor a message.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.canyin.common.event.OrderTabNumChangedEvent;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

/**
 * 把订单页签上的订单个数作为事件发布出去。
 */
class OrderTabNumSubscriber extends BaseSubscriber<OrderTabNumEntity> {

    protected OrderTabNumSubscriber() {
        super(null);
    }

    @Override
    public void handleError(ErrorResponseException t) {

    }

    @Override
    public void onNext(OrderTabNumEntity entity) {
        publishTabNum(entity);
    }


    /**
     * 发布这个更新事件，此时其他订阅这个事件的类就会被调用，方便显示数据
     *
     * @param entity 要显示的数据
     */
    public void publishTabNum(OrderTabNumEntity entity) {
        EventUtils.post(new OrderTabNumChangedEvent(entity));
    }
}
