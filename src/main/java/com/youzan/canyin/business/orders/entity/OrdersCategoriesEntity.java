/*
 * Gson-mapped order category with a code and name, plus the status entries listed under it, each
 * with its own code and name.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrdersCategoriesEntity {
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("status")
    public List<StatusItem> status;

    public static class StatusItem {

        @SerializedName("code")
        public String code;

        @SerializedName("name")
        public String name;
    }
}
