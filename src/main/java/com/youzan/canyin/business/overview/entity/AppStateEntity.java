/*
 * Gson model for one app's status, holding the app type, state code, remark, type name and
 * redirect URL, read into appAype and the other fields.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppStateEntity {
    @SerializedName("app_type")
    public int appAype;
    @SerializedName("state")
    public int state;
    @SerializedName("remark")
    public String remark;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("redirect_url")
    public String redirectUrl;
}
