/*
 * Unwraps the detail payload from a remote response. The wrapper is read without a null check, so
 * this belongs after a filter such as OrderDetailHasDataFilter.
 */
package com.youzan.canyin.business.orders.common.presenter;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

/**
 * 从结果对象取到EatinOrderDetailEntity
 */
class OrderDetailMapper implements Func1<RemoteResponse<EatinOrderDetailEntity>, EatinOrderDetailEntity> {
    @Override
    public EatinOrderDetailEntity call(RemoteResponse<EatinOrderDetailEntity> detailResponse) {
        return detailResponse.response;
    }
}
