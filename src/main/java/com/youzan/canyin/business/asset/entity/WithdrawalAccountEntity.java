/*
 * Describes one withdrawal account as Gson decodes it from JSON, with every value, including the
 * default flag and locked total, stored as a String. As a Parcelable it round-trips its 19 fields
 * through writeToParcel and the protected constructor reached via CREATOR. The two must keep the
 * same field order, which here follows the declaration order.
 */
package com.youzan.canyin.business.asset.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawalAccountEntity implements Parcelable {
    public String id;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("account_name")
    public String accountName;
    @SerializedName("account_no")
    public String accountNo;
    @SerializedName("account_type")
    public String accountType;
    @SerializedName("bank_type")
    public String bankType;
    public String channel;
    @SerializedName("register_bank")
    public String registerBank;
    @SerializedName("branch_name")
    public String branchName;
    @SerializedName("region_bank_id")
    public String regionBankId;
    @SerializedName("is_default")
    public String isDefault;
    @SerializedName("region_id")
    public String regionId;
    public String state;
    @SerializedName("total_locked")
    public String totalLocked;
    /**
     * This key is camelCase, unlike the snake_case keys around it, so it must stay spelled exactly
     * this way.
     */
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("acct_no")
    public String acctNo;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_code")
    public String bankCode;
    @SerializedName("bank_logo")
    public String bankLogo;
    public static final Creator<WithdrawalAccountEntity> CREATOR = new Creator<WithdrawalAccountEntity>() {
        @Override public WithdrawalAccountEntity createFromParcel(Parcel in) {
            return new WithdrawalAccountEntity(in);
        }
        @Override public WithdrawalAccountEntity[] newArray(int size) {
            return new WithdrawalAccountEntity[size];
        }
    };

    /**
     * With no no-argument constructor, Gson builds instances without running a constructor. This
     * one reads fields in the order writeToParcel writes them, so a new field goes at the same
     * position in both.
     */
    protected WithdrawalAccountEntity(Parcel in) {
        id = in.readString();
        kdtId = in.readString();
        accountName = in.readString();
        accountNo = in.readString();
        accountType = in.readString();
        bankType = in.readString();
        channel = in.readString();
        registerBank = in.readString();
        branchName = in.readString();
        regionBankId = in.readString();
        isDefault = in.readString();
        regionId = in.readString();
        state = in.readString();
        totalLocked = in.readString();
        createTime = in.readString();
        acctNo = in.readString();
        bankName = in.readString();
        bankCode = in.readString();
        bankLogo = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Nulls survive the round trip, since writeString and readString both handle a null string.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(kdtId);
        parcel.writeString(accountName);
        parcel.writeString(accountNo);
        parcel.writeString(accountType);
        parcel.writeString(bankType);
        parcel.writeString(channel);
        parcel.writeString(registerBank);
        parcel.writeString(branchName);
        parcel.writeString(regionBankId);
        parcel.writeString(isDefault);
        parcel.writeString(regionId);
        parcel.writeString(state);
        parcel.writeString(totalLocked);
        parcel.writeString(createTime);
        parcel.writeString(acctNo);
        parcel.writeString(bankName);
        parcel.writeString(bankCode);
        parcel.writeString(bankLogo);
    }
}
