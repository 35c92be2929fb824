/*
 * Gson model reading a response's "msg" text into msg; @Keep preserves it.
 */
package com.youzan.canyin.core.remote.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MsgEntity {

    @SerializedName("msg")
    public String msg;

}
