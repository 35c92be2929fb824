/*
 * Gson model of a recharge response: a QR URL string and a recharge number string.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MoneyRechargeEntity {
    @SerializedName("qrUrl")
    public String qrUrl;

    @SerializedName("rechargeNumber")
    public String rechargeNumber;
}
