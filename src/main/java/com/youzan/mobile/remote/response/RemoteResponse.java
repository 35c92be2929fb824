package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose payload sits under the JSON key "response".
 */
public class RemoteResponse<T> extends BaseResponse {
    /**
     * Gson leaves this null when the JSON has no "response" key.
     */
    @SerializedName("response")
    public T response;
}
