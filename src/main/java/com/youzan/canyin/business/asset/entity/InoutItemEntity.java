/*
 * Gson and Parcelable model of one in/out account record. The Parcel constructor reads its eleven
 * fields in exactly the order writeToParcel writes them: ten are strings or a long, and the last
 * is a boolean carried as a byte.
 */
package com.youzan.canyin.business.asset.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 进出账对象
 */
@Keep
public class InoutItemEntity implements Parcelable {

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
    public String inOut;   // 出入账
    @SerializedName("type_name")
    public String typeName; // 操作类型
    /**
     * A long here, unlike createTime in PayTradeEntity, which is a String; it is parceled with
     * readLong/writeLong.
     */
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("from_to")
    public String fromTo;  // 对方
    @SerializedName("has_order_detail")
    public boolean hasOrderDetail;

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
        // The flag travels as a byte, written as 1 for true and 0 for false; on reading, any
        // nonzero byte counts as true.
        hasOrderDetail = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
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
        dest.writeByte((byte) (hasOrderDetail ? 1 : 0));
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
