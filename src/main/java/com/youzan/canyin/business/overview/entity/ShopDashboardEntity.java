/*
 * Gson model of three daily dashboard figures, all kept as strings.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopDashboardEntity {

    @SerializedName("todayPay")
    public String todayPay;
    @SerializedName("todayOrder")
    public String todayOrder;
    @SerializedName("todayUv")
    public String todayUv;

    /**
     * Parses todayPay as an integer and divides it by 100, so "12345" gives 123.45f; null or empty
     * gives 0, and a decimal string such as "12.5" throws NumberFormatException.
     */
    public float getTodayPay() {
        return TextUtils.isEmpty(todayPay) ? 0 : Integer.parseInt(todayPay) / 100f;
    }

}
