/*
 * Unwraps the order payload; a null wrapper yields null instead of throwing.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.OrderResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$17 implements Func1<RemoteResponse<OrderResponse>, OrderResponse> {

    @Override
    public OrderResponse call(RemoteResponse<OrderResponse> remoteresponse) {
        return remoteresponse != null ? remoteresponse.response : null;
    }
}
