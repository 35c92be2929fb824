package com.youzan.canyin.business.goods.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Every goods tag of the shop.
 */
@Keep
public class AllTagListResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        public List<GoodsTagEntity> list;
    }
}
