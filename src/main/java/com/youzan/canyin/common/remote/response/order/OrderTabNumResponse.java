package com.youzan.canyin.common.remote.response.order;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.order.OrderTabNumEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * The order counts of the order list tabs.
 */
public class OrderTabNumResponse extends BaseResponse {
    /**
     * Payload under "response"; null when the key is absent.
     */
    @SerializedName("response")
    public OrderTabNumEntity response;
}
