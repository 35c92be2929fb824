/*
 * Gson model of an account profile. Each public field is filled from the JSON key in its
 * SerializedName. A missing key leaves a String field null and an int field zero. toString prints
 * all nine fields for logging.
 */
package com.youzan.benedict.accountInfo.entity;

import com.google.gson.annotations.SerializedName;

public class AccountInfoItem {

    /**
     * JSON keys are snake_case, such as admin_id, and the annotations map them onto camelCase
     * fields.
     */
    @SerializedName("account")
    public String account;      // 用户名

    @SerializedName("admin_id")
    public int adminId;         // 用户ID

    @SerializedName("nick_name")
    public String nickName;     // 用户昵称

    @SerializedName("gender")
    public int gender;          // 用户性别

    @SerializedName("mobile")
    public String mobile;       // 用户手机号

    @SerializedName("qq")
    public String qq;           // 用户QQ

    @SerializedName("words")
    public String words;        // 用户签名

    @SerializedName("avatar")
    public String avatar;    // 用户头像URI

    @SerializedName("weixin_id")
    public String weixinId;    // 用户微信id

    @Override
    public String toString() {
        // Field order here differs from declaration order: qq and weixinId are printed before
        // mobile.
        return "AccountInfoItem{" +
                "account='" + account + '\'' +
                ", adminId=" + adminId +
                ", nickName='" + nickName + '\'' +
                ", gender=" + gender +
                ", qq='" + qq + '\'' +
                ", weixinId='" + weixinId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", words='" + words + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
