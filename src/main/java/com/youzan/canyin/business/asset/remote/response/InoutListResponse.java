/*
 * Adds to BaseResponse an object under "response" whose "inout_list" array becomes
 * InoutsResponse.data, so the items sit two levels below the top.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.InoutItemEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class InoutListResponse extends BaseResponse {
    @SerializedName("response")
    public InoutsResponse response;

    @Keep
    public static class InoutsResponse {
        @SerializedName("inout_list")
        public List<InoutItemEntity> data;
    }
}
