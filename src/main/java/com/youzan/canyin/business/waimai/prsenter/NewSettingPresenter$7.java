/*
 * Passes each save response through unchanged as the map step of the save chain.
 */
package com.youzan.canyin.business.waimai.prsenter;

import com.youzan.mobile.remote.response.BaseResponse;

import rx.functions.Func1;

class NewSettingPresenter$7 implements Func1<BaseResponse, BaseResponse> {
    @Override
    public BaseResponse call(BaseResponse baseResponse) {
        return baseResponse;
    }
}
