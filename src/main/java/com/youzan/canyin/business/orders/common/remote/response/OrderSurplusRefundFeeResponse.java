package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 取可退款金额
 */
@Keep
public class OrderSurplusRefundFeeResponse extends BaseResponse {
    /**
     * 返回剩余可退款金额
     */
    @SerializedName("response")
    public double refundFee;
}
