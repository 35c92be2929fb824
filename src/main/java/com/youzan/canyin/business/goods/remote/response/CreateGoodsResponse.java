package com.youzan.canyin.business.goods.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Answer of a created goods: its id.
 */
@Keep
public class CreateGoodsResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        public long id;
    }
}
