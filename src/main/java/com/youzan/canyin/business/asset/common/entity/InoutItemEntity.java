/*
 * Gson and Parcelable model of one account flow entry: money and balance stay as server strings,
 * createTime is a raw long, and hasOrderDetail is a boolean read from has_order_detail.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class InoutItemEntity implements Parcelable {
    /**
     * A fixed type name held as a String, so it can be checked against typeName with equals.
     */
    public static final String TYPE_NAME_WITHDRAW = "提现";

    @SerializedName("tid")
    public String tid;

    @SerializedName("trade_no")
    public String tradeNo;

    @SerializedName("water_no")
    public String waterNo;

    @SerializedName("money")
    public String money;

    @SerializedName("balance")
    public String balance;

    @SerializedName("in_out")
    public String inOut;

    @SerializedName("type_name")
    public String typeName;

    /**
     * A missing create_time key leaves 0, which getCreateTime also returns as 0.
     */
    @SerializedName("create_time")
    public long createTime;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("from_to")
    public String fromTo;

    @SerializedName("has_order_detail")
    public boolean hasOrderDetail;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Multiplies by 1000 to give milliseconds, e.g. 1600000000 becomes 1600000000000; the raw
     * field is what gets parceled.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(tradeNo);
        dest.writeString(waterNo);
        dest.writeString(money);
        dest.writeString(balance);
        dest.writeString(inOut);
        dest.writeString(typeName);
        dest.writeLong(createTime);
        dest.writeString(channelName);
        dest.writeString(fromTo);
        // The flag is sent as byte 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte(hasOrderDetail ? (byte) 1 : 0);
    }

    /**
     * Reads the eleven values in the same order writeToParcel writes them.
     */
    protected InoutItemEntity(Parcel in) {
        tid = in.readString();
        tradeNo = in.readString();
        waterNo = in.readString();
        money = in.readString();
        balance = in.readString();
        inOut = in.readString();
        typeName = in.readString();
        createTime = in.readLong();
        channelName = in.readString();
        fromTo = in.readString();
        hasOrderDetail = in.readByte() != 0;
    }

    public static final Creator<InoutItemEntity> CREATOR = new Creator<InoutItemEntity>() {
        @Override
        public InoutItemEntity createFromParcel(Parcel in) {
            return new InoutItemEntity(in);
        }

        @Override
        public InoutItemEntity[] newArray(int size) {
            return new InoutItemEntity[size];
        }
    };
}
