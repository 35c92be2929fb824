/*
 * Gson model of today's shop figures, all held as strings. Two getters turn the amount fields into
 * units by dividing by 100.
 */
package com.youzan.canyin.business.overview.common.entity;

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

    @SerializedName("available")
    public String available;

    /**
     * An empty or null string gives 0. Otherwise the text is parsed as an int and divided by 100f,
     * so "1234" gives 12.34. Text that is not an integer throws NumberFormatException.
     */
    public float getTodayPay() {
        return TextUtils.isEmpty(todayPay) ? 0 : Integer.parseInt(todayPay) / 100f;
    }

    public float getAvailable() {
        return TextUtils.isEmpty(available) ? 0 : Integer.parseInt(available) / 100f;
    }
}
