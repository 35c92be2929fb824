/*
 * Gson model of a shop's team record, one public field per JSON key named in its @SerializedName.
 * Keys missing from the response leave fields at null or 0. Flag-like keys are typed
 * inconsistently, for example is_lock as String and is_domain_set as int, so callers must compare
 * each in its own type.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountTeamInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("qq")
    public String qq;

    /**
     * Gson accepts a numeric JSON string such as "1" for an int field, but a non-numeric value
     * fails the whole parse with JsonSyntaxException.
     */
    @SerializedName("team_close")
    public int teamClose;

    @SerializedName("domain")
    public String domain;

    @SerializedName("score")
    public int score;

    @SerializedName("team_type")
    public String teamType;

    @SerializedName("team_name")
    public String teamName;

    @SerializedName("total_score")
    public int totalScore;

    @SerializedName("logo")
    public String logo;

    /**
     * Shop and business ids are Strings, so long numeric ids keep every digit.
     */
    @SerializedName("shop_id")
    public String shopId;

    @SerializedName("audit_status")
    public int auditStatus;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("contact_name")
    public String contactName;

    @SerializedName("store_url")
    public String storeUrl;

    /**
     * Held as a String, so compare with equals rather than numerically; a JSON number arrives as
     * its text.
     */
    @SerializedName("is_lock")
    public String isLock;

    /**
     * Time fields are Strings in whatever format the server sends; nothing here parses them.
     */
    @SerializedName("effective_time")
    public String effectiveTime;

    @SerializedName("province")
    public String province;

    @SerializedName("area")
    public String area;

    @SerializedName("city")
    public String city;

    @SerializedName("address")
    public String address;

    @SerializedName("suffix_name")
    public String suffixName;

    /**
     * An int, unlike the String is_display_suffix_name just below.
     */
    @SerializedName("is_domain_set")
    public int isDomainSet;

    @SerializedName("is_display_suffix_name")
    public String isDisplaySuffixName;

    @SerializedName("weixin")
    public String weixin;

    @SerializedName("created_time")
    public String createdTime;

    @SerializedName("shopping_cart_style")
    public String shoppingCartStyle;

    @SerializedName("business_id")
    public String businessId;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("team_try")
    public int teamTry;

    @SerializedName("service_mobile")
    public String serviceMobile;

    @SerializedName("expired_time")
    public String expiredTime;

    @SerializedName("business")
    public String business;

    @SerializedName("county_id")
    public String countyId;

    /**
     * Reads 0 when the key is missing, the same as an explicit zero.
     */
    @SerializedName("allow_withdrawal")
    public int allowWithdrawal;

    @SerializedName("customer_level")
    public int customerLevel;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("intro")
    public String intro;

    @SerializedName("business_name")
    public String businessName;

    @SerializedName("is_display_footbar")
    public String isDisplayFootbar;

    @SerializedName("ic_customer")
    public int icCustomer;

    @SerializedName("vip_detail_url")
    public String vipDetailUrl;

    @SerializedName("tiegan_customer")
    public int tieganCustomer;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("team_protect")
    public int teamProtect;

    @SerializedName("team_protect_expired_time")
    public String teamProtectExpiredTime;

    @SerializedName("team_sld")
    public String teamSld;

    @SerializedName("current_type")
    public int currentType;

    @SerializedName("vip_customer")
    public int vipCustomer;

}
