/*
 * Gson model for one app state entry of a shop, read from snake_case JSON keys. @Keep stops
 * shrinking from renaming the fields that reflection fills.
 */
package com.youzan.canyin.business.overview.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppStateEntity {

    public interface AppType {
    }

    @SerializedName("app_type")
    public int appType;

    @SerializedName("state")
    public int state;

    @SerializedName("remark")
    public String remark;

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("type_name")
    public String typeName;
}
