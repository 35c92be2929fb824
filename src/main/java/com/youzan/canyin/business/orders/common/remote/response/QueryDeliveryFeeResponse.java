/*
 * Reply to queryDeliveryFee; channel and fee match JSON keys by name.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

@Keep
public class QueryDeliveryFeeResponse {
    public String channel;
    public int fee;
}
