/*
 * Gson-mapped result holding a single integer read from the JSON key "prePay".
 */
package com.youzan.canyin.business.diancan.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReserverReponse{
    @SerializedName("prePay")
    public int prePay;
}
