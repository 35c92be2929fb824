/*
 * Gson-mapped tag holding its id, title and the ids of the goods in it; getGoodsListSize counts a
 * missing list as zero.
 */
package com.youzan.canyin.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CyTagEntity {
    public long tagId;
    public String title;
    public @SerializedName("goodsList") List<Long> goodsList;

    public int getGoodsListSize() {
        return goodsList != null ? goodsList.size() : 0;
    }
}
