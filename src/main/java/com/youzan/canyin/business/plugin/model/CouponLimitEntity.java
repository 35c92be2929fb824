/*
 * Gson model holding a single count, read from the JSON key num into maxNum.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CouponLimitEntity {

    @SerializedName("num")
    public int maxNum;

}
