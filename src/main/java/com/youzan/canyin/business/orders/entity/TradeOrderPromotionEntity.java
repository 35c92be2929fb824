package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradeOrderPromotionEntity {
    @SerializedName("discount_fee")
    public double discountFee;
    @SerializedName("promotion_name")
    public String promotionName;
    @SerializedName("promotion_type")
    public String promotionType;
    @SerializedName("apply_at")
    public String applyAt;

}
