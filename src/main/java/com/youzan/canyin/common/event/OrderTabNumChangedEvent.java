/*
 * Wraps one OrderTabNumEntity in the public field mOrderTabNumEntity, stored exactly as the
 * constructor receives it with no null check, so a null argument is kept as null.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

import com.youzan.canyin.common.entity.order.OrderTabNumEntity;

@Keep
public class OrderTabNumChangedEvent {
    public OrderTabNumEntity mOrderTabNumEntity;

    public OrderTabNumChangedEvent(OrderTabNumEntity orderTabNumEntity) {
        this.mOrderTabNumEntity = orderTabNumEntity;
    }
}
