/*
 * Gson target for a response holding a success flag and a nested object that wraps a list of
 * withdrawal accounts under the "bank" key.
 */
package com.youzan.canyin.business.asset.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class WithdrawalDelEntity {

    @SerializedName("list")
    public WithdrawalList list;
    @SerializedName("is_success")
    public boolean isSuccess;

    @Keep
    public class WithdrawalList{
        /**
         * Null when the "bank" key is absent from the payload.
         */
        @SerializedName("bank")
        public List<WithdrawalAccountEntity> bank;
    }
}
