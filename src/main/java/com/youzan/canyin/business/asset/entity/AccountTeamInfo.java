/*
 * Gson model of a team's profile record, with each field filled from the JSON key in its
 * SerializedName. The class has no logic and only the implicit no-arg constructor, so keys missing
 * from the JSON leave int fields at 0 and String fields null. Callers cannot tell a missing int
 * key from an explicit 0.
 */
package com.youzan.canyin.business.asset.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep preserves the class and its fields under code shrinking, which Gson's reflective field
 * access needs.
 */
@Keep
public class AccountTeamInfo {

    @SerializedName("address")
    public String address;
    @SerializedName("allow_withdrawal")
    public int allowWithdrawal;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("area")
    public String area;
    @SerializedName("audit_status")
    public int auditStatus;
    @SerializedName("business")
    public String business;
    @SerializedName("business_id")
    public String businessId;
    @SerializedName("business_name")
    public String businessName;
    @SerializedName("city")
    public String city;
    @SerializedName("contact_name")
    public String contactName;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("county_id")
    public String countyId;
    /**
     * Timestamps here (createdTime, effectiveTime, expiredTime, updateTime,
     * teamProtectExpiredTime) stay raw Strings; nothing in this class parses them.
     */
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("current_type")
    public int currentType;
    @SerializedName("customer_level")
    public int customerLevel;
    @SerializedName("domain")
    public String domain;
    @SerializedName("effective_time")
    public String effectiveTime;
    @SerializedName("expired_time")
    public String expiredTime;
    @SerializedName("ic_customer")
    public int icCustomer;
    @SerializedName("id")
    public String id;
    @SerializedName("intro")
    public String intro;
    /**
     * Unlike int flags such as isDomainSet and teamClose, this field, isDisplaySuffixName and
     * isLock are Strings, so checks must compare text, not numbers.
     */
    @SerializedName("is_display_footbar")
    public String isDisplayFootbar;
    @SerializedName("is_display_suffix_name")
    public String isDisplaySuffixName;
    @SerializedName("is_domain_set")
    public int isDomainSet;
    @SerializedName("is_lock")
    public String isLock;
    @SerializedName("logo")
    public String logo;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("province")
    public String province;
    @SerializedName("qq")
    public String qq;
    /**
     * score and totalScore are separate JSON keys; no relation between them is enforced here.
     */
    @SerializedName("score")
    public int score;
    @SerializedName("service_mobile")
    public String serviceMobile;
    @SerializedName("shop_id")
    public String shopId;
    @SerializedName("shopping_cart_style")
    public String shoppingCartStyle;
    @SerializedName("store_url")
    public String storeUrl;
    @SerializedName("suffix_name")
    public String suffixName;
    @SerializedName("team_close")
    public int teamClose;
    @SerializedName("team_name")
    public String teamName;
    @SerializedName("team_protect")
    public int teamProtect;
    @SerializedName("team_protect_expired_time")
    public String teamProtectExpiredTime;
    @SerializedName("team_sld")
    public String teamSld;   // 二级域名
    @SerializedName("team_try")
    public int teamTry;
    @SerializedName("team_type")
    public String teamType;
    @SerializedName("tiegan_customer")
    public int tieganCustomer;
    @SerializedName("total_score")
    public int totalScore;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("vip_customer")
    public int vipCustomer;
    @SerializedName("vip_detail_url")
    public String vipDetailUrl;
    @SerializedName("weixin")
    public String weixin;

}
