/*
 * Plain Gson mapping of account configuration values from their JSON keys, all kept as strings
 * with no logic.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeAppEntity {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_secret")
    public String appSecret;
    @SerializedName("partner_key")
    public String partnerKey;
    @SerializedName("partner")
    public String partner;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("version")
    public String version;
    /**
     * Gson binds the JSON key emailAddress here rather than the field name, so the field can be
     * renamed without changing the JSON.
     */
    @SerializedName("emailAddress")
    public String email;
}
