/*
 * Tag as listed, with item count and creation time held as strings; the CyTagEntity constructor
 * copies only id and title, leaving the rest null or false.
 */
package com.youzan.canyin.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsTagEntity {
    public @SerializedName("tagId") long id;
    public String title;
    public @SerializedName("itemCount") String itemNum;
    public @SerializedName("createdTime") String created;
    public boolean isShown;

    public GoodsTagEntity() {

    }

    public GoodsTagEntity(CyTagEntity cyTagEntity) {
        this.id = cyTagEntity.tagId;
        this.title = cyTagEntity.title;
    }
}
