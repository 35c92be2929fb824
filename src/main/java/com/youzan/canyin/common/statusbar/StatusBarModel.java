/*
 * Gson-mapped status bar content: message, colors, button label and link, plus button_popup, where
 * 1 makes a tap show the inherited popup instead of opening the link.
 */
package com.youzan.canyin.common.statusbar;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StatusBarModel extends DialogEntity {
    @SerializedName("message")
    public String message;
    @SerializedName("message_color")
    public String messageColor;

    @SerializedName("button_message")
    public String buttonMessage;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("button_link")
    public String buttonLink;
    @SerializedName("button_popup")
    public int buttonAlert;

}
