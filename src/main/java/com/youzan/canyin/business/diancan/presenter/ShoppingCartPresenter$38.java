/*
 * Predicate that passes only when both the wrapper and its reservation payload are non-null.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.ReserverReponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$38 implements Func1<RemoteResponse<ReserverReponse>, Boolean> {

    @Override
    public Boolean call(RemoteResponse<ReserverReponse> remoteresponse) {
        return remoteresponse != null && remoteresponse.response != null;
    }
}
