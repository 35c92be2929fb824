/*
 * Gson-mapped delivery block of an order: message text with a color string and an icon URL, a
 * link, and a list of buttons.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderDeliveryInfo {

    @SerializedName("delivery_msg")
    public String deliveryMsg;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("msg_color")
    public String msgColor;

    @SerializedName("link")
    public String link;

    @SerializedName("button_list")
    public List<ButtonInfo> buttonList;

    /**
     * Non-static inner class, so each instance belongs to an enclosing OrderDeliveryInfo.
     */
    @Keep
    public class ButtonInfo {

        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;
    }
}
