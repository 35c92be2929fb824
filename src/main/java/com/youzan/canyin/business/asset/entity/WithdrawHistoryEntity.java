/*
 * Holds one withdrawal record as Gson decodes it from snake_case JSON keys, with every value,
 * including amounts, rates and times, kept as the String received. As a Parcelable it can be
 * passed between Android components: writeToParcel writes all 31 fields, and CREATOR hands the
 * Parcel to the protected constructor, which reads them back. The Parcel format is positional, so
 * both methods must list fields in the same order, and that order differs from the declaration
 * order.
 */
package com.youzan.canyin.business.asset.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawHistoryEntity implements Parcelable {
	
	@SerializedName("id")
    public String itemId;
    @SerializedName("admin_id")
    public String adminId;
    @SerializedName("admin_name")
    public String adminName;
    @SerializedName("admin_mobile")
    public String adminMobile;
    @SerializedName("rate")
    public String rate;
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
    public String state;
    @SerializedName("batch_id")
    public String batchId;
    @SerializedName("receive_money")
    public String receiveMoney;

    @SerializedName("cp_processor")
    public String cpProcessor;
    /**
     * Like state, this is mapped from the key "company" by field name alone.
     */
    public String company;
    @SerializedName("service_fee")
    public String serviceFee;
    @SerializedName("exception_info")
    public String exceptionInfo;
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
     * These result codes are Strings, like the String fields they describe, so compare them with
     * equals; == on Strings compares references.
     */
    public static final String STATE_FAIL = "5";    // 打款结果：失败
    public static final String STATE_SUCCESS = "4"; // 打款结果：成功

    /**
     * Android calls createFromParcel to rebuild an instance, which goes through the Parcel
     * constructor, while newArray only allocates an array of nulls.
     */
    public static final Creator<WithdrawHistoryEntity> CREATOR = new Creator<WithdrawHistoryEntity>() {
        @Override public WithdrawHistoryEntity createFromParcel(Parcel in) {
            return new WithdrawHistoryEntity(in);
        }
        @Override public WithdrawHistoryEntity[] newArray(int size) {
            return new WithdrawHistoryEntity[size];
        }
    };

    /**
     * Leaves every field null until Gson or the caller fills it.
     */
    public WithdrawHistoryEntity() {
    }

    /**
     * Reads the 31 strings in exactly the order writeToParcel wrote them, starting with adminId,
     * with itemId near the end; a new field must be inserted at the same position in both methods,
     * or every later value lands in the wrong field.
     */
    protected WithdrawHistoryEntity(Parcel in) {
        adminId = in.readString();
        adminName = in.readString();
        rate = in.readString();
        cpProcessor = in.readString();
        createdTime = in.readString();
        failedTime = in.readString();
        finishTime = in.readString();
        lockedTime = in.readString();
        exceptionTime = in.readString();
        teamName = in.readString();
        receiveAccount = in.readString();
        receiveAccountId = in.readString();
        receiveName = in.readString();
        exceptionState = in.readString();
        applyMoney = in.readString();
        kdtId = in.readString();
        state = in.readString();
        batchId = in.readString();
        receiveMoney = in.readString();
        company = in.readString();
        serviceFee = in.readString();
        exceptionInfo = in.readString();
        adminMobile = in.readString();
        itemId = in.readString();
        waterNo = in.readString();
        companyType = in.readString();
        companyName = in.readString();
        failedInfo = in.readString();
        channel = in.readString();
        receiveBranchName = in.readString();
        receiveRegionId = in.readString();
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString returns it, so unset fields stay null after the
     * round trip.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminId);
        dest.writeString(adminName);
        dest.writeString(rate);
        dest.writeString(cpProcessor);
        dest.writeString(createdTime);
        dest.writeString(failedTime);
        dest.writeString(finishTime);
        dest.writeString(lockedTime);
        dest.writeString(exceptionTime);
        dest.writeString(teamName);
        dest.writeString(receiveAccount);
        dest.writeString(receiveAccountId);
        dest.writeString(receiveName);
        dest.writeString(exceptionState);
        dest.writeString(applyMoney);
        dest.writeString(kdtId);
        dest.writeString(state);
        dest.writeString(batchId);
        dest.writeString(receiveMoney);
        dest.writeString(company);
        dest.writeString(serviceFee);
        dest.writeString(exceptionInfo);
        dest.writeString(adminMobile);
        dest.writeString(itemId);
        dest.writeString(waterNo);
        dest.writeString(companyType);
        dest.writeString(companyName);
        dest.writeString(failedInfo);
        dest.writeString(channel);
        dest.writeString(receiveBranchName);
        dest.writeString(receiveRegionId);
    }
}
