/*
 * Gson maps the body's "response" object onto the nested holder, whose one flag comes from
 * "result".
 */
package com.youzan.canyin.common.remote.response.common;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class BooleanCommonResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("result")
        public boolean result;
    }
}
