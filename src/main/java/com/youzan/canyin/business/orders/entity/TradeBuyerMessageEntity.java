/*
 * Title and content pair. With no annotations, Gson matches JSON keys to the field names.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

@Keep
public class TradeBuyerMessageEntity {
    public String title;
    public String content;
}
