/*
 * Gson and Parcelable model of a frozen amount on an account, with helpers that format the freeze
 * amount and scale createTime. Keys without @SerializedName, such as id, balance, freeze, channel
 * and desc, map to JSON keys of the same name.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FreezeEntity implements Parcelable {
    public long id;
    public long balance;
    /**
     * freeze is a double while balance is a long; only freeze has a display helper.
     */
    public double freeze;
    public int channel;
    @SerializedName("water_no")
    public long waterNo;
    @SerializedName("acct_no")
    public long acctNo;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("admin_id")
    public long adminId;
    @SerializedName("admin_name")
    public String adminName;
    @SerializedName("admin_mobile")
    public String adminMobile;
    @SerializedName("freeze_type")
    public int freezeType;
    @SerializedName("target_id")
    public String targetId;
    @SerializedName("freeze_state")
    public int freezeState;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("unfreeze_time")
    public long unfreezeTime;
    @SerializedName("freeze_type_name")
    public String freezeTypeName;
    @SerializedName("freeze_state_name")
    public String freezeStateName;
    public String desc;
    @SerializedName("detail_url")
    public String detailUrl;

    /**
     * Reads the nineteen fields in exactly the order writeToParcel writes them; a type or position
     * mismatch corrupts every later field without any error.
     */
    protected FreezeEntity(Parcel in) {
        id = in.readLong();
        balance = in.readLong();
        freeze = in.readDouble();
        channel = in.readInt();
        waterNo = in.readLong();
        acctNo = in.readLong();
        kdtId = in.readLong();
        adminId = in.readLong();
        adminName = in.readString();
        adminMobile = in.readString();
        freezeType = in.readInt();
        targetId = in.readString();
        freezeState = in.readInt();
        createTime = in.readLong();
        unfreezeTime = in.readLong();
        freezeTypeName = in.readString();
        freezeStateName = in.readString();
        desc = in.readString();
        detailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(balance);
        dest.writeDouble(freeze);
        dest.writeInt(channel);
        dest.writeLong(waterNo);
        dest.writeLong(acctNo);
        dest.writeLong(kdtId);
        dest.writeLong(adminId);
        dest.writeString(adminName);
        dest.writeString(adminMobile);
        dest.writeInt(freezeType);
        dest.writeString(targetId);
        dest.writeInt(freezeState);
        dest.writeLong(createTime);
        dest.writeLong(unfreezeTime);
        dest.writeString(freezeTypeName);
        dest.writeString(freezeStateName);
        dest.writeString(desc);
        dest.writeString(detailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FreezeEntity> CREATOR = new Creator<FreezeEntity>() {
        @Override
        public FreezeEntity createFromParcel(Parcel in) {
            return new FreezeEntity(in);
        }

        @Override
        public FreezeEntity[] newArray(int size) {
            return new FreezeEntity[size];
        }
    };

    /**
     * Divides by 100 in double arithmetic and lets string concatenation format the result: freeze
     * 1234 gives "12.34", and 1000 gives "10.0".
     */
    public String getFreeze() {
        return "" + (freeze / 100);
    }

    /**
     * Scales createTime by 1000, so a seconds value such as 1500000000 becomes the millisecond
     * value 1500000000000 that Date and Calendar take; unfreezeTime has no such helper and stays
     * raw.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }
}
