/*
 * Gson model mapping the JSON boolean "is_success" onto isSuccess; @Keep preserves it.
 */
package com.youzan.canyin.core.remote.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SuccessEntity {

    @SerializedName("is_success")
    public boolean isSuccess;

}
