/*
 * Holds one ledger record, decoded from JSON by Gson and passed between Android components as a
 * Parcelable. Each SerializedName maps a snake_case JSON key onto a camelCase field. writeToParcel
 * writes every field in a fixed sequence, and the protected Parcel constructor reads them back in
 * that same sequence. CREATOR is the hook the framework uses to rebuild instances. getCreateTime
 * scales the raw numeric timestamp by 1000.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 流水
 */
@Keep
public class MoneyTradeEntity implements Parcelable {

    public static final String TYPE_NAME_WITHDRAW = "提现";

    @SerializedName("id")
    public long id;
    @SerializedName("balance")
    public String balance;
    @SerializedName("money")
    public String money;
    @SerializedName("channel")
    public int channel;
    @SerializedName("remark")
    public String remark;
    @SerializedName("acct_no")
    public String acctNo;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("water_no")
    public String waterNo;
    @SerializedName("in_out")
    public String inOut;
    @SerializedName("change_type")
    public int changeType;
    @SerializedName("from_to")
    public String fromTo;
    @SerializedName("outer_water_no")
    public String outerWaterNo;
    @SerializedName("target_id")
    public String targetId;
    /**
     * Raw numeric timestamp from "create_time", stored unscaled; read it through getCreateTime
     * when a millisecond value is needed.
     */
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("sub_target_id")
    public String subTargetId;
    @SerializedName("pay_type")
    public int payType;
    @SerializedName("record_type")
    public int recordType;
    @SerializedName("change_type_name")
    public String changeTypeName;
    /**
     * Bound to a different key, "created_time", and kept as text; getCreateTime never reads it.
     */
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("order_type")
    public String orderType;

    /**
     * Treats createTime as seconds and returns milliseconds. For example, 1500000000 becomes
     * 1500000000000. A key missing from the JSON leaves the field at 0, so the result is 0.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.balance);
        dest.writeString(this.money);
        dest.writeInt(this.channel);
        dest.writeString(this.remark);
        dest.writeString(this.acctNo);
        dest.writeLong(this.kdtId);
        dest.writeString(this.waterNo);
        dest.writeString(this.inOut);
        dest.writeInt(this.changeType);
        dest.writeString(this.fromTo);
        dest.writeString(this.outerWaterNo);
        dest.writeString(this.targetId);
        dest.writeLong(this.createTime);
        dest.writeString(this.subTargetId);
        dest.writeInt(this.payType);
        dest.writeInt(this.recordType);
        dest.writeString(this.changeTypeName);
        dest.writeString(this.createdTime);
        dest.writeString(this.channelName);
        dest.writeString(this.orderType);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<MoneyTradeEntity> CREATOR = new Creator<MoneyTradeEntity>() {
        @Override
        public MoneyTradeEntity createFromParcel(Parcel source) {
            return new MoneyTradeEntity(source);
        }

        @Override
        public MoneyTradeEntity[] newArray(int size) {
            return new MoneyTradeEntity[size];
        }
    };

    /**
     * The Parcel constructor removes the implicit default one, so this explicit no-argument
     * constructor keeps plain construction and Gson instantiation available.
     */
    public MoneyTradeEntity() {
    }

    /**
     * Mirror of writeToParcel: each read must match the write at the same position, e.g. the
     * fourth value is an int for channel.
     */
    protected MoneyTradeEntity(Parcel in) {
        this.id = in.readLong();
        this.balance = in.readString();
        this.money = in.readString();
        this.channel = in.readInt();
        this.remark = in.readString();
        this.acctNo = in.readString();
        this.kdtId = in.readLong();
        this.waterNo = in.readString();
        this.inOut = in.readString();
        this.changeType = in.readInt();
        this.fromTo = in.readString();
        this.outerWaterNo = in.readString();
        this.targetId = in.readString();
        this.createTime = in.readLong();
        this.subTargetId = in.readString();
        this.payType = in.readInt();
        this.recordType = in.readInt();
        this.changeTypeName = in.readString();
        this.createdTime = in.readString();
        this.channelName = in.readString();
        this.orderType = in.readString();
    }
}
