/*
 * Gson model mapping the JSON boolean "result" onto isSuccess; @Keep preserves it.
 */
package com.youzan.canyin.core.remote.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ResultEntity {
    @SerializedName("result")
    public boolean isSuccess;
}
