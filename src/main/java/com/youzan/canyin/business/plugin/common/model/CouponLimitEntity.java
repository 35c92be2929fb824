package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reads the JSON key num into maxNum.
 */
@Keep
public class CouponLimitEntity {

    @SerializedName("num")
    public int maxNum;

}
