package com.youzan.canyin.business.goods.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * A page of goods, the image host and query that their picture paths take, and the shop's tags.
 */
@Keep
public class GoodsListGetResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        @SerializedName("list")
        public List<GoodsEntity> goodsEntityList;
        public String imgUrl;
        public String imgPostFix;
        public List<GoodsTagEntity> tagList;
        public boolean hasNext;
    }
}
