/*
 * Holds one withdrawal destination account, decoded from JSON by Gson and passed around as a
 * Parcelable. All nineteen fields are strings, written by writeToParcel and read back by the
 * Parcel constructor in one fixed order. Flags such as isDefault, and counts such as totalLocked,
 * stay as text, so callers must parse or compare them themselves. With no no-argument constructor,
 * Gson builds instances without running any constructor.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawalAccountEntity implements Parcelable {

    /**
     * id, channel and state have no SerializedName, so they match JSON keys of the same spelling.
     */
    public String id;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("account_name")
    public String accountName;
    /**
     * accountNo ("account_no") and acctNo ("acct_no") are filled independently from two different
     * keys.
     */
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
    /**
     * Kept as the raw string, so any check must compare text rather than read a boolean.
     */
    @SerializedName("is_default")
    public String isDefault;
    @SerializedName("region_id")
    public String regionId;
    public String state;
    @SerializedName("total_locked")
    public String totalLocked;
    /**
     * The only key in camelCase; a snake_case "create_time" in the payload would not populate it.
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


    /**
     * Reads the nineteen strings in writeToParcel's order; both methods list id first and bankLogo
     * last.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(kdtId);
        dest.writeString(accountName);
        dest.writeString(accountNo);
        dest.writeString(accountType);
        dest.writeString(bankType);
        dest.writeString(channel);
        dest.writeString(registerBank);
        dest.writeString(branchName);
        dest.writeString(regionBankId);
        dest.writeString(isDefault);
        dest.writeString(regionId);
        dest.writeString(state);
        dest.writeString(totalLocked);
        dest.writeString(createTime);
        dest.writeString(acctNo);
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(bankLogo);
    }

    /**
     * Looked up by name by the framework when a parcel holding this type is read.
     */
    public static final Parcelable.Creator<WithdrawalAccountEntity> CREATOR = new Parcelable.Creator<WithdrawalAccountEntity>() {
        @Override
        public WithdrawalAccountEntity createFromParcel(Parcel source) {
            return new WithdrawalAccountEntity(source);
        }

        @Override
        public WithdrawalAccountEntity[] newArray(int size) {
            return new WithdrawalAccountEntity[size];
        }
    };
}
