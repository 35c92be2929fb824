/*
 * Unwraps the reservation payload; the wrapper must be non-null or this throws.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.ReserverReponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$37 implements Func1<RemoteResponse<ReserverReponse>, ReserverReponse> {

    @Override
    public ReserverReponse call(RemoteResponse<ReserverReponse> remoteresponse) {
        return remoteresponse.response;
    }
}
