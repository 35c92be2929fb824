/*
 * Gson and Parcelable model of one transaction-log entry. Every field is a String, so parceling is
 * seventeen readString and writeString calls that must stay in the same order. Amounts such as
 * money and balance stay as text, and inOutType is meant to be compared against the two
 * IN_OUT_TYPE constants.
 */
package com.youzan.canyin.business.asset.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 流水详情
 */
@Keep
public class IncomeItemEntity implements Parcelable {
    /**
     * These are Strings because inOutType is a String, so compare them with equals, not ==.
     */
    public static final String IN_OUT_TYPE_IN = "1";
    public static final String IN_OUT_TYPE_OUT = "2";

    public String remark;  // 附注
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("water_number")
    public String waterNumber;
    @SerializedName("in_out_type")
    public String inOutType; // 1 : 进账， 2： 出账
    public String money;  // 金额
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("fromTo")
    public String fromTo;  // 对方账号/户名
    @SerializedName("outer_no")
    public String outerNo;
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("in_out")
    public String inOut;  // 资金去向
    public String balance; // 余额
    /**
     * The JSON key id fills itemId, and parceling uses the field name only by position.
     */
    @SerializedName("id")
    public String itemId;
    @SerializedName("change_type")
    public String changeType;
    @SerializedName("change_type_name")
    public String changeTypeName;
    public String channel;
    @SerializedName("channel_name")
    public String channelName;

    public String url;     // 跳转 URL


    /**
     * This public no-arg constructor lets code build an empty entry and lets Gson instantiate it;
     * fields not set stay null.
     */
    public IncomeItemEntity() {
    }

    /**
     * Order mirrors writeToParcel. Adding a field to only one of the two lists shifts every later
     * value, so that balance, for example, would receive itemId's text.
     */
    protected IncomeItemEntity(Parcel in) {
        remark = in.readString();
        orderNo = in.readString();
        waterNumber = in.readString();
        inOutType = in.readString();
        money = in.readString();
        kdtId = in.readString();
        fromTo = in.readString();
        outerNo = in.readString();
        createdTime = in.readString();
        inOut = in.readString();
        balance = in.readString();
        itemId = in.readString();
        changeType = in.readString();
        changeTypeName = in.readString();
        channel = in.readString();
        channelName = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remark);
        dest.writeString(orderNo);
        dest.writeString(waterNumber);
        dest.writeString(inOutType);
        dest.writeString(money);
        dest.writeString(kdtId);
        dest.writeString(fromTo);
        dest.writeString(outerNo);
        dest.writeString(createdTime);
        dest.writeString(inOut);
        dest.writeString(balance);
        dest.writeString(itemId);
        dest.writeString(changeType);
        dest.writeString(changeTypeName);
        dest.writeString(channel);
        dest.writeString(channelName);
        dest.writeString(url);
    }

    public static final Creator<IncomeItemEntity> CREATOR = new Creator<IncomeItemEntity>() {
        @Override
        public IncomeItemEntity createFromParcel(Parcel in) {
            return new IncomeItemEntity(in);
        }

        @Override
        public IncomeItemEntity[] newArray(int size) {
            return new IncomeItemEntity[size];
        }
    };
}
