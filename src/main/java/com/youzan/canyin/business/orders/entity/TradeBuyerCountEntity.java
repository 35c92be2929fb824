/*
 * Gson-mapped counters read from the topay, totuan, tosend and send keys. A key absent from the
 * JSON leaves its field at 0.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradeBuyerCountEntity {
    @SerializedName("topay")
    public int topay;

    @SerializedName("totuan")
    public int totuan;

    @SerializedName("tosend")
    public int tosend;

    @SerializedName("send")
    public int send;
}
