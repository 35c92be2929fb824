/*
 * Order payload from closeOrder and saveOrderMemo; the OrderEntity is read from the JSON key
 * trade.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;

@Keep
public class OrderDetailResponse {

    @SerializedName("trade")
    public OrderEntity data;
}
