/*
 * Gson-mapped response carrying a redirect URL and two message strings, kept intact by @Keep for
 * reflection.
 */
package com.youzan.canyin.common.remote.response.shop;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TeamOrderResponse {

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("msg")
    public String msg;

    @SerializedName("msg2")
    public String msg2;

}
