/*
 * Holds one admin's account, mobile with country code, id, level and nickname, which Gson fills
 * from the JSON key named in each annotation.
 */
package com.youzan.canyin.business.team.entity;

import com.google.gson.annotations.SerializedName;

public class AdminEntity {
    @SerializedName("account")
    public String account;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("adminId")
    public String adminId;
    @SerializedName("level")
    public int level;
    @SerializedName("nickName")
    public String nickName;
}
