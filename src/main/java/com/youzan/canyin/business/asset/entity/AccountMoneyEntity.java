/*
 * Gson model of an account's money summary: each field takes the JSON key named in its
 * SerializedName, and every field, amounts included, is a String, so callers parse values before
 * doing arithmetic.
 */
package com.youzan.canyin.business.asset.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountMoneyEntity {

    @SerializedName("acct_no")
    public String acctNo;
    @SerializedName("all_income")
    public String allIncome;
    @SerializedName("available")
    public String available;  // 可提现金额
    @SerializedName("codpay")
    public String codpay;
    @SerializedName("freeze")
    public String freeze;   // 冻结金额
    @SerializedName("total_income")
    public String totalIncome;
    @SerializedName("unsettled_income")
    public String unsettledIncome;   // 待结算金额
    @SerializedName("user_no")
    public String userNo;

}
