/*
 * Maps every input, including a null wrapper, to null.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.business.diancan.remote.response.CartOpResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$32 implements Func1<RemoteResponse<CartOpResponse>, CartOpResponse> {

    @Override
    public CartOpResponse call(RemoteResponse<CartOpResponse> remoteresponse) {
        return null;
    }
}
