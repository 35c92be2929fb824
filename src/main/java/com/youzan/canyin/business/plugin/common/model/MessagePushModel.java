/*
 * Gson target for message statistics: the totals pay, success and total, plus a list of named
 * per-type totals, all kept as raw strings.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 短信数量统计model
 */
@Keep
public class MessagePushModel {

    @SerializedName("list")
    public List<PushType> list;

    @SerializedName("pay")
    public String pay;

    @SerializedName("success")
    public String success;

    @SerializedName("total")
    public String total;

    /**
     * One named entry in list; its total is also a string.
     */
    public static class PushType {

        @SerializedName("name")
        public String name;

        @SerializedName("total")
        public String total;
    }
}
