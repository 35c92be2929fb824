/*
 * Gson model for replies whose "response" object holds a "list" array of T, alongside the
 * inherited BaseResponse fields.
 */
package com.youzan.canyin.core.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class ListResponse<T> extends BaseResponse{
    @SerializedName("response")
    public Response<T> response;
    public static final class Response<T>{
        @SerializedName("list")
        public List<T> list;
    }
}
