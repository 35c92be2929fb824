/*
 * Unwraps the pay-state payload; the wrapper must be non-null or this throws.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$19 implements Func1<RemoteResponse<PayStateResponse>, PayStateResponse> {

    @Override
    public PayStateResponse call(RemoteResponse<PayStateResponse> remoteresponse) {
        return remoteresponse.response;
    }
}
