/*
 * Holds a boolean result and an error string, filled by Gson from keys result and errorStr.
 */
package com.youzan.canyin.common.entity.waimai;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeliveryResultEntity {

    @SerializedName("result")
    public boolean result;

    @SerializedName("errorStr")
    public String errorStr;
}
