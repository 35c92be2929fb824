/*
 * Gson model for a short-link reply. The JSON "response" object maps to data, whose "short_url"
 * field holds the link.
 */
package com.youzan.canyin.core.remote.url;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class UrlResponse extends BaseResponse {

    @SerializedName("response")
    public Data data;


    public static final class Data {
        @SerializedName("short_url")
        public String shortUrl;
    }
}
