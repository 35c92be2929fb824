/*
 * Holds one settlement record decoded from JSON by Gson and carried as a Parcelable. All eleven
 * fields are strings and are written and read in one shared order. Unlike the trade entities, it
 * offers no helper for its time value, so createTime stays as raw text.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SettleAmountEntity implements Parcelable {
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("trade_no")
    public String tradeNo;
    public String money;
    public String name;
    @SerializedName("item_name")
    public String itemName;
    @SerializedName("in_out")
    public String inOut;

    @SerializedName("type_name")
    public String typeName;
    /**
     * The field is named orderName but is filled from the "trade_name" key; a payload carrying
     * only "order_name" leaves it null.
     */
    @SerializedName("trade_name")
    public String orderName;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("state_name")
    public String stateName;
    @SerializedName("order_type")
    public String orderType;

    /**
     * The reads follow writeToParcel's write order one for one; both methods use
     * readString/writeString for every field.
     */
    protected SettleAmountEntity(Parcel in) {
        orderNo = in.readString();
        tradeNo = in.readString();
        money = in.readString();
        name = in.readString();
        itemName = in.readString();
        inOut = in.readString();
        typeName = in.readString();
        orderName = in.readString();
        createTime = in.readString();
        stateName = in.readString();
        orderType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(tradeNo);
        dest.writeString(money);
        dest.writeString(name);
        dest.writeString(itemName);
        dest.writeString(inOut);
        dest.writeString(typeName);
        dest.writeString(orderName);
        dest.writeString(createTime);
        dest.writeString(stateName);
        dest.writeString(orderType);
    }

    public static final Parcelable.Creator<SettleAmountEntity> CREATOR = new Parcelable.Creator<SettleAmountEntity>() {
        @Override
        public SettleAmountEntity createFromParcel(Parcel source) {
            return new SettleAmountEntity(source);
        }

        @Override
        public SettleAmountEntity[] newArray(int size) {
            return new SettleAmountEntity[size];
        }
    };
}
