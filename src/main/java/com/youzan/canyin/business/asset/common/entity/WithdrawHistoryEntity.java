/*
 * Holds one withdrawal request decoded from JSON by Gson and carried as a Parcelable. Almost every
 * field is a String, including ids and amounts; receiveAccountType is the only int. writeToParcel
 * and the Parcel constructor must walk the fields in the same order. getCreateTime and
 * getFinishTime turn the textual timestamps into millisecond longs. getCreateTime throws on a
 * missing value, while getFinishTime tolerates one and returns 0.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawHistoryEntity implements Parcelable {

    /**
     * state is a String, so these codes must be compared with String equality, not ==; no method
     * in this class compares them.
     */
    public static final String STATE_SUCCESS = "4"; // 成功
    public static final String STATE_FAIL = "5"; // 失败

    @SerializedName("admin_id")
    public String adminId;
    @SerializedName("admin_name")
    public String adminName;
    @SerializedName("rate")
    public String rate;
    @SerializedName("cp_processor")
    public String cpProcessor;
    /**
     * The field name differs from its key: createdTime is filled from "create_time".
     */
    @SerializedName("create_time")
    public String createdTime;
    @SerializedName("failed_time")
    public String failedTime;
    @SerializedName("finish_time")
    public String finishTime;
    @SerializedName("locked_time")
    public String lockedTime;
    @SerializedName("exception_time")
    public String exceptionTime;
    @SerializedName("team_name")
    public String teamName;
    @SerializedName("receive_account")
    public String receiveAccount;
    @SerializedName("receive_account_id")
    public String receiveAccountId;
    @SerializedName("receive_name")
    public String receiveName;
    @SerializedName("exception_state")
    public String exceptionState;
    @SerializedName("apply_money")
    public String applyMoney;
    @SerializedName("kdt_id")
    public String kdtId;
    /**
     * No SerializedName, so it maps to the JSON key "state".
     */
    public String state;
    @SerializedName("batch_id")
    public String batchId;
    @SerializedName("receive_money")
    public String receiveMoney;
    public String company;
    @SerializedName("service_fee")
    public String serviceFee;
    @SerializedName("exception_info")
    public String exceptionInfo;
    @SerializedName("admin_mobile")
    public String adminMobile;
    /**
     * Filled from the JSON "id" key; the different field name avoids confusion with the other
     * id-like fields.
     */
    @SerializedName("id")
    public String itemId;
    @SerializedName("water_no")
    public String waterNo;
    @SerializedName("company_type")
    public String companyType;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("failed_info")
    public String failedInfo;
    @SerializedName("channel")
    public String channel;
    @SerializedName("receive_branch_name")
    public String receiveBranchName;
    @SerializedName("receive_region_id")
    public String receiveRegionId;
    /**
     * The one int field. It is written with writeInt between receiveRegionId and
     * receiveRegisterBank, and the Parcel constructor must read it with readInt at the same spot.
     */
    @SerializedName("receive_account_type")
    public int receiveAccountType;
    @SerializedName("receive_register_bank")
    public String receiveRegisterBank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adminId);
        dest.writeString(this.adminName);
        dest.writeString(this.rate);
        dest.writeString(this.cpProcessor);
        dest.writeString(this.createdTime);
        dest.writeString(this.failedTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.lockedTime);
        dest.writeString(this.exceptionTime);
        dest.writeString(this.teamName);
        dest.writeString(this.receiveAccount);
        dest.writeString(this.receiveAccountId);
        dest.writeString(this.receiveName);
        dest.writeString(this.exceptionState);
        dest.writeString(this.applyMoney);
        dest.writeString(this.kdtId);
        dest.writeString(this.state);
        dest.writeString(this.batchId);
        dest.writeString(this.receiveMoney);
        dest.writeString(this.company);
        dest.writeString(this.serviceFee);
        dest.writeString(this.exceptionInfo);
        dest.writeString(this.adminMobile);
        dest.writeString(this.itemId);
        dest.writeString(this.waterNo);
        dest.writeString(this.companyType);
        dest.writeString(this.companyName);
        dest.writeString(this.failedInfo);
        dest.writeString(this.channel);
        dest.writeString(this.receiveBranchName);
        dest.writeString(this.receiveRegionId);
        dest.writeInt(this.receiveAccountType);
        dest.writeString(this.receiveRegisterBank);
    }

    /**
     * Explicit because the Parcel constructor suppresses the implicit default constructor.
     */
    public WithdrawHistoryEntity() {
    }

    protected WithdrawHistoryEntity(Parcel in) {
        // Reads in the same order writeToParcel writes; a mismatch silently shifts strings into
        // neighbouring fields.
        this.adminId = in.readString();
        this.adminName = in.readString();
        this.rate = in.readString();
        this.cpProcessor = in.readString();
        this.createdTime = in.readString();
        this.failedTime = in.readString();
        this.finishTime = in.readString();
        this.lockedTime = in.readString();
        this.exceptionTime = in.readString();
        this.teamName = in.readString();
        this.receiveAccount = in.readString();
        this.receiveAccountId = in.readString();
        this.receiveName = in.readString();
        this.exceptionState = in.readString();
        this.applyMoney = in.readString();
        this.kdtId = in.readString();
        this.state = in.readString();
        this.batchId = in.readString();
        this.receiveMoney = in.readString();
        this.company = in.readString();
        this.serviceFee = in.readString();
        this.exceptionInfo = in.readString();
        this.adminMobile = in.readString();
        this.itemId = in.readString();
        this.waterNo = in.readString();
        this.companyType = in.readString();
        this.companyName = in.readString();
        this.failedInfo = in.readString();
        this.channel = in.readString();
        this.receiveBranchName = in.readString();
        this.receiveRegionId = in.readString();
        this.receiveAccountType = in.readInt();
        this.receiveRegisterBank = in.readString();
    }

    public static final Parcelable.Creator<WithdrawHistoryEntity> CREATOR = new Parcelable.Creator<WithdrawHistoryEntity>() {
        @Override
        public WithdrawHistoryEntity createFromParcel(Parcel source) {
            return new WithdrawHistoryEntity(source);
        }

        @Override
        public WithdrawHistoryEntity[] newArray(int size) {
            return new WithdrawHistoryEntity[size];
        }
    };

    /**
     * Parses createdTime and multiplies by 1000, e.g. "1500000000" gives 1500000000000. There is
     * no guard, so null, empty or the text "null" throws NumberFormatException.
     */
    public long getCreateTime(){
        return Long.parseLong(createdTime)*1000;
    }

    /**
     * Returns 0 when finishTime is absent, otherwise its value times 1000.
     */
    public long getFinishTime(){
        long finishLongTime = 0;
        // Treats null, "" and the literal text "null" alike as absent and keeps the 0 default. Any
        // other non-numeric text, such as "abc", still throws from Long.parseLong.
        if(!TextUtils.isEmpty(finishTime) && !"null".equals(finishTime)){
            finishLongTime  = Long.parseLong(finishTime)*1000;
        }

        return finishLongTime;
    }
}
