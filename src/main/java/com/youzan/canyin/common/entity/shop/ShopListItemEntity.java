/*
 * A Gson-parsed row for one shop in a list, holding logo, id, title and a raw int lock flag;
 * unlike ShopInfo it is not Parcelable.
 */
package com.youzan.canyin.common.entity.shop;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopListItemEntity {

    /**
     * logo
     */
    @SerializedName("logo")
    public String logo;

    /**
     * 商家ID
     */
    @SerializedName("kdtId")
    public String kdtId;

    /**
     * 商家名称
     */
    @SerializedName("title")
    public String title;

    @SerializedName("isLock")
    public int isLock;  //1:店铺锁定  0:店铺正常

}
