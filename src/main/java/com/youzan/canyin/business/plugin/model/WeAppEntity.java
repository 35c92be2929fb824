/*
 * A Gson data holder that maps seven string fields (kdt_id, emailAddress, version, partner,
 * partner_key, app_id, app_secret) from JSON. It has no methods, and @Keep preserves the fields
 * for reflection.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeAppEntity {
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("emailAddress")
    public String email;
    @SerializedName("version")
    public String version;
    @SerializedName("partner")
    public String partner;
    @SerializedName("partner_key")
    public String partnerKey;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_secret")
    public String appSecret;

}
