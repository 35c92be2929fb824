/*
 * Gson reads and writes each field under the key in its @SerializedName, and @Keep marks the class
 * so code shrinking keeps it. Fields left unset stay null, and orderPrice stays 0.
 */
package com.youzan.canyin.business.orders.common.remote.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryDeliveryRequest {
    @SerializedName("orderNo")
    public String orderNo;

    /**
     * 客户姓名
     */
    @SerializedName("receiverName")
    public String receiverName;

    /**
     * 客户电话
     */
    @SerializedName("receiverPhone")
    public String receiverPhone;

    /**
     * 省份
     */
    @SerializedName("provinceName")
    public String provinceName;

    /**
     * 城市
     */
    @SerializedName("cityName")
    public String cityName;

    /**
     * 地址
     */
    @SerializedName("receiverAddress")
    public String receiverAddress;

    /**
     * 订单金额
     */
    @SerializedName("orderPrice")
    public float orderPrice;
}
