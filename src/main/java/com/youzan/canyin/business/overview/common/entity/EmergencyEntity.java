/*
 * Gson model for an emergency notice: its title, a URL and an is_show flag. Each field is mapped
 * from the JSON key named in its annotation.
 */
package com.youzan.canyin.business.overview.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EmergencyEntity {
    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("is_show")
    public boolean isShow;
}
