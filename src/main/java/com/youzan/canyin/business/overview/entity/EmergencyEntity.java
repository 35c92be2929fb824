/*
 * Gson model with a title, a URL and an is_show flag, which is read into the boolean isShow.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EmergencyEntity {

    @SerializedName("title")
    public String title;
    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("url")
    public String url;

}
