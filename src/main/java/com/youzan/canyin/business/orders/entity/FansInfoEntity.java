/*
 * Gson-mapped buyer fan record: buyer id, fan nickname, fan id and an integer fan type.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoEntity {

    @SerializedName("buyer_id")
    public String buyerId;

    @SerializedName("fans_nickname")
    public String fansNickName;

    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("fans_id")
    public String fansId;
}
