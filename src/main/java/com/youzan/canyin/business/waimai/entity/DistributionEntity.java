/*
 * Gson entity describing a delivery range: its scope, polygon, coordinates and fees arrive as
 * strings, and the getters convert the fees and the scope type for display.
 */
package com.youzan.canyin.business.waimai.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class DistributionEntity {
    public interface ScopeType {
    }

    @SerializedName("scope")
    public String scope; //配送范围
    /**
     * @see ScopeType
     */
    @SerializedName("scopeType")
    public String scopeType; //配送范围类型

    @SerializedName("startFee")
    public String startFee; //起送价
    @SerializedName("deliveryFee")
    public String deliveryFee; //配送费用

    @SerializedName("lat")
    public String lat; //纬度
    @SerializedName("lng")
    public String lng; //经度

    @SerializedName("polygon")
    public String polygon; //地图多边形

    @SerializedName("third_delivery")
    public int thirdDelivery; //第三方接单

    public String getStartFee() {
        // Empty means ""; otherwise the value is divided by 100 before formatting, so "1250" is
        // formatted as 12.5. Non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(startFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(startFee) / 100);
    }

    public String getDeliveryFee() {
        return TextUtils.isEmpty(deliveryFee) ? "" : DigitUtil.formatDecimal(Double.parseDouble(deliveryFee) / 100);
    }

    public int getScopeType() {
        // An empty scopeType reads as 0; any other text must parse as an integer or
        // Integer.parseInt throws.
        return TextUtils.isEmpty(scopeType) ? 0 : Integer.parseInt(scopeType);
    }
}
