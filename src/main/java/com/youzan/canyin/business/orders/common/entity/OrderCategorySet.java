/*
 * Groups OrderStatusEntity lists into normal and more categories; it only holds data and has no
 * parcel support.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class OrderCategorySet {
    public List<OrderStatusEntity> normalCategories;
    public List<OrderStatusEntity> moreCategories;

    public OrderCategorySet() {
    }
}
