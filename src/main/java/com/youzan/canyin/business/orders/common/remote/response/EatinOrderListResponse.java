/*
 * Holds one page of dine-in orders along with the count and hasNext values.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;

import java.util.List;

@Keep
public class EatinOrderListResponse {
    public int count;

    /**
     * The JSON key orderList fills this list; count and hasNext match by field name.
     */
    @SerializedName("orderList")
    public List<EatinOrderEntity> eatinOrderEntityList;

    public boolean hasNext;
}
