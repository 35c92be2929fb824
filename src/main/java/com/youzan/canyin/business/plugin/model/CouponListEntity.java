/*
 * Gson model for a page of coupons: a list of CouponEntity items from the key list, and total as
 * an int.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CouponListEntity {

    @SerializedName("list")
    public List<CouponEntity> list;
    @SerializedName("total")
    public int total;

}
