package com.youzan.canyin.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of cy.shop/1.0.0/create: the id of the new shop.
 */
@Keep
public class ShopCreateResponse {
    @SerializedName("kdt_id")
    public long kdtId;
}
