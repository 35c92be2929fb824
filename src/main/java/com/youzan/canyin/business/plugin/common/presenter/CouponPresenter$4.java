/*
 * Tells whether a remote response for a CouponLimitEntity is non-null, so an RxJava filter can
 * drop null responses before their entity is read.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.common.model.CouponLimitEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class CouponPresenter$4 implements Func1<RemoteResponse<CouponLimitEntity>, Boolean> {
    @Override
    public Boolean call(RemoteResponse<CouponLimitEntity> couponLimitEntityRemoteResponse) {
        return couponLimitEntityRemoteResponse != null;
    }
}
