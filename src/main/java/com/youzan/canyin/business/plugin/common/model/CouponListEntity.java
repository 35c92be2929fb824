package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Page of coupons from JSON: a total count together with the parsed list, which is null when the
 * key is absent.
 */
@Keep
public class CouponListEntity {

    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<CouponEntity> list;

}
