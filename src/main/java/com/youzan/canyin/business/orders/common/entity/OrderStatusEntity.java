/*
 * Holds one order status entry; the constructor sets type, status and title, and leaves num at 0
 * to be assigned later.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.support.annotation.Keep;

@Keep
public class OrderStatusEntity {
    public String type;
    public String title;
    public int num;
    public String status;

    public OrderStatusEntity(String type, String status, String title) {
        this.type = type;
        this.title = title;
        this.status = status;
    }
}
