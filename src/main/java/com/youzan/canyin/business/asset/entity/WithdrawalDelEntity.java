/*
 * Wraps a success flag and, nested under "list", the "bank" array of withdrawal accounts;
 * isSuccess stays false when its key is missing.
 */
package com.youzan.canyin.business.asset.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class WithdrawalDelEntity {
    @SerializedName("is_success")
    public boolean isSuccess;
    @SerializedName("list")
    public WithdrawalList list;

    @Keep
    public class WithdrawalList {
        @SerializedName("bank")
        public List<WithdrawalAccountEntity> bank;
    }
}
