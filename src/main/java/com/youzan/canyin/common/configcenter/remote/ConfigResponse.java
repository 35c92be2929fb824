/*
 * Gson-mapped reply that keeps the raw "response" JSON object alongside whatever BaseResponse
 * carries.
 */
package com.youzan.canyin.common.configcenter.remote;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ConfigResponse extends BaseResponse {
    @SerializedName("response")
    public JsonObject response;
}
