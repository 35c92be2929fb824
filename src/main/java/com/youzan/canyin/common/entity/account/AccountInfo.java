/*
 * Gson model of an account profile that maps server JSON keys such as nick_name and weixin_id onto
 * differently named fields.
 */
package com.youzan.canyin.common.entity.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountInfo {
    @SerializedName("account")
    public String account;
    @SerializedName("admin_id")
    public int adminId;
    @SerializedName("nick_name")
    public String nickname;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("qq")
    public String qq;
    @SerializedName("weixin_id")
    public String weixin;
    @SerializedName("words")
    public String words;
    @SerializedName("gender")
    public int gender;
    @SerializedName("country_code")
    public String countryCode;

    /**
     * Named int codes for gender: 0 unknown, 1 male, 2 female.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

}
