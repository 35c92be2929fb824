/*
 * Gson and Parcelable model of one income or expense record, every field a String. Fields without
 * @SerializedName, such as remark, money, balance, channel and url, use their own names as JSON
 * keys, while itemId reads the id key.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IncomeItemEntity implements Parcelable {

    /**
     * Named codes in the same String form as inOutType, "2" for OUT and "1" for IN; compare them
     * with equals.
     */
    public static final String IN_OUT_TYPE_OUT = "2";
    public static final String IN_OUT_TYPE_IN = "1";
    public String remark;//操作备注
    @SerializedName("order_no")
    public String orderNo;//订单号
    @SerializedName("water_number")
    public String waterNumber;
    @SerializedName("in_out_type")
    public String inOutType;
    public String money;//金额
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("fromTo")
    public String fromTo;
    @SerializedName("outer_no")
    public String outerNo;
    @SerializedName("created_time")
    public String createdTime;//创建时间
    /**
     * inOut and inOutType are separate keys, and both are carried through the parcel.
     */
    @SerializedName("in_out")
    public String inOut;
    public String balance;
    @SerializedName("id")
    public String itemId;
    @SerializedName("change_type")
    public String changeType;
    @SerializedName("change_type_name")
    public String changeTypeName;
    public String channel;//渠道
    @SerializedName("channel_name")
    public String channelName;
    public String url;//订单详情链接

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen Strings in declaration order; the Parcel constructor reads them back in
     * that order, so a new field must be added at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remark);//操作备注
        dest.writeString(orderNo);//订单号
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

    /**
     * Public no-argument constructor leaving every field null, used by Gson and for building items
     * by hand.
     */
    public IncomeItemEntity() {
    }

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

    /**
     * Lets Android rebuild single items and arrays from a Parcel.
     */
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
