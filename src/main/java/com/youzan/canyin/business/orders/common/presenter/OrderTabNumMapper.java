/*
 * Unwraps the tab-count payload. The wrapper is read without a null check, so
 * OrderTabNumHasDataFilter or an equal filter must run first.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

/**
 * 从结果对象取到OrderTabNumEntity
 */
class OrderTabNumMapper implements Func1<RemoteResponse<OrderTabNumEntity>, OrderTabNumEntity> {
    @Override
    public OrderTabNumEntity call(RemoteResponse<OrderTabNumEntity> numEntityResponse) {
        return numEntityResponse.response;
    }
}
