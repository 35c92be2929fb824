/*
 * Describes an order category by code and name, with its list of statuses parsed from JSON by
 * Gson; Status maps the JSON keys code and name to statusCode and statusName.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderCategoriesEntity {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public List<Status> status;

    public static class Status {
        @SerializedName("code")
        public String statusCode;
        @SerializedName("name")
        public String statusName;
    }
}
