/*
 * Holds one payment trade decoded from JSON by Gson and passed between components as a Parcelable.
 * The Parcel constructor and writeToParcel must use the same field order. getCreateTime converts
 * the textual create_time into a millisecond long. The class has no no-argument constructor, so
 * Gson creates instances without running any constructor.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PayTradeEntity implements Parcelable {

    /**
     * With no SerializedName, tid, money, name and type map to JSON keys spelled exactly like the
     * field.
     */
    public String tid;
    @SerializedName("trade_no")
    public String tradeNo;
    public String money;
    public String name;
    @SerializedName("item_name")
    public String itemName;
    /**
     * An int here, while SettleAmountEntity stores the same in_out key as a String.
     */
    @SerializedName("in_out")
    public int inOut;
    public int type;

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

    /**
     * Reads in writeToParcel's order; the two int fields, inOut and type, sit at positions six and
     * seven in both.
     */
    protected PayTradeEntity(Parcel in) {
        tid = in.readString();
        tradeNo = in.readString();
        money = in.readString();
        name = in.readString();
        itemName = in.readString();
        inOut = in.readInt();
        type = in.readInt();
        typeName = in.readString();
        orderName = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        fromTo = in.readString();
        stateName = in.readString();
        tradeChannel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(tradeNo);
        dest.writeString(money);
        dest.writeString(name);
        dest.writeString(itemName);
        dest.writeInt(inOut);
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeString(orderName);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(fromTo);
        dest.writeString(stateName);
        dest.writeString(tradeChannel);
    }

    /**
     * Parses the string and multiplies by 1000, so "1500000000" gives 1500000000000. A null, empty
     * or non-numeric createTime makes Long.parseLong throw NumberFormatException.
     */
    public long getCreateTime() {
        return Long.parseLong(createTime) * 1000;
    }

    public static final Parcelable.Creator<PayTradeEntity> CREATOR = new Parcelable.Creator<PayTradeEntity>() {
        @Override
        public PayTradeEntity createFromParcel(Parcel source) {
            return new PayTradeEntity(source);
        }

        @Override
        public PayTradeEntity[] newArray(int size) {
            return new PayTradeEntity[size];
        }
    };
}
