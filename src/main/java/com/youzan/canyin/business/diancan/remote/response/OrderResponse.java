/*
 * Response of placing an order, carrying the resulting businessOrderId.
 */
package com.youzan.canyin.business.diancan.remote.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class OrderResponse extends BaseResponse {

    public long businessOrderId;

}
