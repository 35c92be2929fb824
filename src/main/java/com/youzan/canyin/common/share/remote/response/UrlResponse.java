/*
 * Gson model of the shortening reply: the JSON object under response maps to data, and its
 * short_url string maps to shortUrl.
 */
package com.youzan.canyin.common.share.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class UrlResponse extends BaseResponse {

    @SerializedName(value = "response")
    public Data data;

    public static final class Data {

        @SerializedName("short_url")
        public String shortUrl;

    }
}
