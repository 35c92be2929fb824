/*
 * Gson-mapped response that pairs the shop entries under the "list" key with the integer from
 * "count"; @Keep spares it from code shrinking.
 */
package com.youzan.canyin.common.remote.response.shop;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.shop.ShopListItemEntity;

import java.util.List;

@Keep
public class ShopListResponse {

    @SerializedName("list")
    public List<ShopListItemEntity> list;

    @SerializedName("count")
    public int count;
}
