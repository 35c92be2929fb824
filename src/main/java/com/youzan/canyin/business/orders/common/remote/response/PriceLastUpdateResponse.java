/*
 * Latest price-change record from getPriceLastUpdate. The snake_case JSON keys map onto camelCase
 * fields through @SerializedName.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 拿到调价最近一口.
 */
@Keep
public class PriceLastUpdateResponse extends BaseResponse {
    @SerializedName("tid")
    public String tid;

    /**
     * Payment and post fee each come as a new and origin pair, kept as strings just as the server
     * sends them.
     */
    @SerializedName("new_payment")
    public String newPayment;

    @SerializedName("origin_payment")
    public String originPayment;

    @SerializedName("new_post_fee")
    public String newPostFee;

    @SerializedName("origin_post_fee")
    public String originPostFee;

    /**
     * 是否允许调优惠.
     */
    @SerializedName("is_allow_preference")
    public int isAllowPreference;

    /**
     * Read into a long; it stays 0 when the key is missing.
     */
    @SerializedName("operation_id")
    public long operationId;
}
