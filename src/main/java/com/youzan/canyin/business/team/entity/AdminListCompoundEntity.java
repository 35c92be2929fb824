/*
 * Holds the admin list response parsed by Gson: the admin list, a list of type strings and the
 * admin level.
 */
package com.youzan.canyin.business.team.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminListCompoundEntity {
    @SerializedName("types")
    public List<String> types;
    @SerializedName("adminLevel")
    public int adminLevel;
    @SerializedName("list")
    public List<AdminListEntity> list;
}
