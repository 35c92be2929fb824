/*
 * Passes a tab-count response only when both the wrapper and its response payload are non-null, so
 * a mapper such as OrderTabNumMapper can then unwrap it.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

/**
 * 实现订单页签数据获取的Filter，过滤掉数据为空的结果。
 */
class OrderTabNumHasDataFilter implements Func1<RemoteResponse<OrderTabNumEntity>, Boolean> {
    @Override
    public Boolean call(RemoteResponse<OrderTabNumEntity> numEntityResponse) {
        return numEntityResponse != null && numEntityResponse.response != null;
    }
}
