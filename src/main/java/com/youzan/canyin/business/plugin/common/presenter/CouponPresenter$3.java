/*
 * Unwraps a remote response for a CouponLimitEntity into the entity it carries, as an RxJava map
 * step; a null response throws NullPointerException here.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.common.model.CouponLimitEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class CouponPresenter$3 implements Func1<RemoteResponse<CouponLimitEntity>, CouponLimitEntity> {
    @Override
    public CouponLimitEntity call(RemoteResponse<CouponLimitEntity> couponLimitEntityRemoteResponse) {
        return couponLimitEntityRemoteResponse.response;
    }
}
