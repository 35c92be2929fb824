/*
 * Describes one bank as a code and a name, with flags for whether it takes transfers to private
 * and to public accounts; Gson fills bankCode from "id" and bankName from "name".
 */
package com.youzan.canyin.business.asset.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawalBankInfoEntity {
    @SerializedName("id")
    public String bankCode;
    @SerializedName("name")
    public String bankName;
    @SerializedName("to_private")
    public boolean toPrivate;
    @SerializedName("to_public")
    public boolean  toPublic;

    public WithdrawalBankInfoEntity(String bankCode, String bankName, boolean toPrivate, boolean toPublic) {
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.toPrivate = toPrivate;
        this.toPublic = toPublic;
    }
}
