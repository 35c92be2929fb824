/*
 * Gson model for one exhibited item: title, description, picture and H5 URL as strings, plus an
 * integer click-event code read from item_click_event.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExhibitionEntity {
    @SerializedName("item_title")
    public String itemTitle;
    @SerializedName("item_des")
    public String itemDes;
    @SerializedName("item_pic")
    public String itemPic;
    @SerializedName("h5_url")
    public String h5Url;
    @SerializedName("item_click_event")
    public int itemClickEvent;
}
