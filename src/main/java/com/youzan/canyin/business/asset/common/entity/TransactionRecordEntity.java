/*
 * Holds one list row of trade records for Gson decoding only. It is not a Parcelable, so it cannot
 * go into a Bundle as is. Its keys match PayTradeEntity's, but createTime stays raw text with no
 * conversion helper.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 流水列表项实体
 */
@Keep
public class TransactionRecordEntity {

    @SerializedName("tid")
    public String tid;
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("money")
    public String money;
    /**
     * An int, so Gson needs a numeric in_out value; a non-numeric string fails to decode.
     */
    @SerializedName("in_out")
    public int inOut;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("item_name")
    public String itemName;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("order_name")
    public String orderName;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("from_to")
    public String fromTo;
    @SerializedName("state_name")
    public String stateName;
    @SerializedName("trade_channel")
    public String tradeChannel;

}
