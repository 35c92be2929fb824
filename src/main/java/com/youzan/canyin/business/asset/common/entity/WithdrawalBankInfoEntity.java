/*
 * Holds a bank choice for withdrawals: its code, its name and two flags. Gson can fill it from
 * JSON, and code can build it directly through the four-argument constructor. As a Parcelable, it
 * stores the two booleans as single bytes.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 *
 * <pre>
 * 提现银行信息
 * </pre>
 */
@Keep
public class WithdrawalBankInfoEntity implements Parcelable {

    /**
     * Filled from the JSON "id" key.
     */
    @SerializedName("id")
    public String bankCode;

    @SerializedName("name")
    public String bankName;

    /**
     * to_private and to_public are independent flags; both, either or neither may be true.
     */
    @SerializedName("to_private")
    public boolean toPrivate;

    @SerializedName("to_public")
    public boolean toPublic;

    /**
     * Builds an entry directly from values instead of from JSON.
     */
    public WithdrawalBankInfoEntity(String code, String name, boolean isToPrivate, boolean isToPublic) {
        bankCode = code;
        bankName = name;
        toPrivate = isToPrivate;
        toPublic = isToPublic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        // Parcel here has no boolean writer, so each flag goes out as byte 1 for true or 0 for
        // false.
        dest.writeByte(this.toPrivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.toPublic ? (byte) 1 : (byte) 0);
    }

    protected WithdrawalBankInfoEntity(Parcel in) {
        this.bankCode = in.readString();
        this.bankName = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written above.
        this.toPrivate = in.readByte() != 0;
        this.toPublic = in.readByte() != 0;
    }

    public static final Creator<WithdrawalBankInfoEntity> CREATOR = new Creator<WithdrawalBankInfoEntity>() {
        @Override
        public WithdrawalBankInfoEntity createFromParcel(Parcel source) {
            return new WithdrawalBankInfoEntity(source);
        }

        @Override
        public WithdrawalBankInfoEntity[] newArray(int size) {
            return new WithdrawalBankInfoEntity[size];
        }
    };
}
