/*
 * Gson model with a list of name and total pairs and three summary strings, total, success and
 * pay, all kept as text rather than numbers.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessagePushModel {
    @SerializedName("list")
    public List<PushItem> list;
    @SerializedName("total")
    public String total;
    @SerializedName("success")
    public String success;
    @SerializedName("pay")
    public String pay;

    /**
     * Static nested, so Gson can create it without an outer instance; both values stay strings.
     */
    public static class PushItem {
        @SerializedName("name")
        public String itemName;

        @SerializedName("total")
        public String itemTotal;
    }

}
