/*
 * Gson model carrying one url string read from the JSON key url.
 */
package com.youzan.canyin.business.plugin.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QrOrderResponse {

    @SerializedName("url")
    public String url;
}
