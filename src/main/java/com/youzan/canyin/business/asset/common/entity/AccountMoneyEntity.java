/*
 * Gson model of an account's money summary: the totals stay as the server's unparsed strings,
 * beside an integer bank wallet value, and @Keep stops shrinking from removing the fields Gson
 * fills.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountMoneyEntity {
    @SerializedName("total")
    public Total total;

    @SerializedName("bank_stat")
    public BankStat bankStat;

    @Keep
    public static class Total {
        @SerializedName("balance")
        public String balance;

        @SerializedName("not_available")
        public String notAvailable;

        @SerializedName("settled")
        public String settled;

        @SerializedName("can_withdraw")
        public String canWithdraw;

        @SerializedName("acct_no")
        public String acctNo;
    }

    @Keep
    public static class BankStat {
        @SerializedName("bank_wallet")
        public int bankWallet;
    }
}
