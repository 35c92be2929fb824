/*
 * Account profile that Gson fills from JSON, with each field bound to the key in its
 * SerializedName. @Keep stops shrinking from renaming or removing the class.
 */
package com.youzan.canyin.business.settings.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountInfo {

    /**
     * Values for gender. When the JSON has no "gender" key the field keeps the int default 0,
     * which equals GENDER_UNKNOWN.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * The JSON key differs from the field name.
     */
    @SerializedName("nick_name")
    public String nickname;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("gender")
    public int gender;

    @SerializedName("weixin_id")
    public String weixin;

    @SerializedName("qq")
    public String qq;

    @SerializedName("admin_id")
    public int adminId;

    @SerializedName("words")
    public String words;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("account")
    public String account;


}
