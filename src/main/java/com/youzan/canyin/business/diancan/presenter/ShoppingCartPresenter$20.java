/*
 * Returns the presenter's isPaySuccess verdict, which is false if any link from wrapper to order
 * is null.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$20 implements Func1<RemoteResponse<PayStateResponse>, Boolean> {

    ShoppingCartPresenter presenter;

    @Override
    public Boolean call(RemoteResponse<PayStateResponse> remoteresponse) {
        return presenter.isPaySuccess(remoteresponse);
    }
}
