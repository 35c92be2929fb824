/*
 * Holds a redirect URL from "redirect_url" and a message from "msg", each null when its key is
 * missing.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TeamOrderResponse {

    @SerializedName("redirect_url")
    public String redirectUrl;
    @SerializedName("msg")
    public String msg;
}
