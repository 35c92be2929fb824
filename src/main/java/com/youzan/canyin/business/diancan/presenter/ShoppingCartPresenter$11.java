/*
 * Predicate that passes any non-null count response and rejects a null one.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.remote.response.common.CountCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$11 implements Func1<RemoteResponse<CountCommonResponse>, Boolean> {

    @Override
    public Boolean call(RemoteResponse<CountCommonResponse> remoteresponse) {
        return remoteresponse != null;
    }
}
