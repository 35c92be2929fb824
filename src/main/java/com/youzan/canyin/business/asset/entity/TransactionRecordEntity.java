/*
 * Gson-only model of an in/out transaction record with fourteen fields mapped by SerializedName.
 * It has no Parcelable support, so it cannot be parceled; PayTradeEntity carries the same fields
 * and can be.
 */
package com.youzan.canyin.business.asset.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 进出账对象
 */
@Keep
public class TransactionRecordEntity  {

    @SerializedName("tid")
    public String tid;
    @SerializedName("trade_no")
    public String tradeNo;

    @SerializedName("money")
    public String money;
    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;   // 入账  ： 1   出账 2

    /**
     * No code here checks the codes; any int from the JSON is stored as is.
     */
    @SerializedName("in_out")
    public int inOut;   // 操作类型  ，模拟入账 ：0  支付 1   转账：2   提现：6

    @SerializedName("type_name")
    public String typeName;

    @SerializedName("item_name")
    public String itemName; // 备注

    @SerializedName("order_name")
    public String orderName; // 订单号

    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("from_to")
    public String fromTo;  // 对方
    @SerializedName("state_name")
    public String stateName;
    @SerializedName("trade_channel")
    public String tradeChannel;



}
