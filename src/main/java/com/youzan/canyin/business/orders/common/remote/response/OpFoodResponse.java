/*
 * Reply to operateCartFood, holding one int num.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

@Keep
public class OpFoodResponse {
    public int num;
}
