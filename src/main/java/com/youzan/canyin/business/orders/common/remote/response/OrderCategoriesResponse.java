/*
 * Holds the order tab categories returned by both tab endpoints, read from the JSON key
 * categories.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.orders.common.entity.OrderCategoriesEntity;

import java.util.List;

@Keep
public class OrderCategoriesResponse {

    @SerializedName("categories")
    public List<OrderCategoriesEntity> categories;
}
