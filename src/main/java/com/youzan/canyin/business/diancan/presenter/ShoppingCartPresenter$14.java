/*
 * Extracts the boolean result; the wrapper and its response must be non-null.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;

import rx.functions.Func1;

class ShoppingCartPresenter$14 implements Func1<BooleanCommonResponse, Boolean> {

    @Override
    public Boolean call(BooleanCommonResponse booleancommonresponse) {
        return booleancommonresponse.response.result;
    }
}
