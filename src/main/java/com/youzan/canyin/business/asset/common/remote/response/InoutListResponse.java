/*
 * Gson model whose items sit two levels deep: the JSON object "response" holds an "inout_list"
 * array, which is read into InoutsResponse.data.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.InoutItemEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class InoutListResponse extends BaseResponse {

    @SerializedName("response")
    public InoutsResponse response;

    /**
     * Static, so Gson can create it without an enclosing InoutListResponse instance.
     */
    @Keep
    public static class InoutsResponse {
        @SerializedName("inout_list")
        public List<InoutItemEntity> data;
    }
}
