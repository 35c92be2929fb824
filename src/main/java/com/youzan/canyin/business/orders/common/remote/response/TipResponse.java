/*
 * Delivery tip returned by getDeliveryTip, mapped through @SerializedName.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class TipResponse extends BaseResponse {
    /**
     * JSON orderId fills orderNo, and tipFee fills the int tip.
     */
    @SerializedName("orderId")
    public String orderNo;
    @SerializedName("tipFee")
    public int tip;
}
