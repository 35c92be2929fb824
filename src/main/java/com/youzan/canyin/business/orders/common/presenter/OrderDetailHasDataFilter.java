/*
 * Keeps a detail response only when both the wrapper and its response payload are non-null, which
 * is the same test the detail presenter applies inline.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

/**
 * 过滤掉订单详情数据为空的结果。
 */
class OrderDetailHasDataFilter implements Func1<RemoteResponse<EatinOrderDetailEntity>, Boolean> {
    @Override
    public Boolean call(RemoteResponse<EatinOrderDetailEntity> detailResponse) {
        return detailResponse != null && detailResponse.response != null;
    }
}
