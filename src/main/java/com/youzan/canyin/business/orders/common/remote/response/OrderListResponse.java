/*
 * One page of orders from getOrderList. Without @SerializedName, the fields match JSON keys by
 * name, so renaming one stops it being filled.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class OrderListResponse extends BaseResponse {
    public int total;
    public boolean hasNext;
    public List<OrderEntity> orderList;
}
