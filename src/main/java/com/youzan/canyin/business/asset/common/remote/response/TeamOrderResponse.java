/*
 * Gson model for getBuyStatus' payload, holding a message from "msg" and an address read from
 * "redirect_url".
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TeamOrderResponse {
    @SerializedName("msg")
    public String msg;

    /**
     * 站点信息
     */
    @SerializedName("redirect_url")
    public String redirectUrl;
}
