/*
 * Gson-mapped popup button: the label text and the link opened when it is tapped.
 */
package com.youzan.canyin.common.statusbar;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AlertAction{
    @SerializedName("button_name")
    public String buttonName;
    @SerializedName("button_link")
    public String buttonLink;
}
