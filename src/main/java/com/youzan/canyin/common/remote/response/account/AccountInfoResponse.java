package com.youzan.canyin.common.remote.response.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.account.AccountInfo;

/**
 * The signed-in admin's account, under the "account" key.
 */
@Keep
public class AccountInfoResponse {

    /**
     * Null when the payload has no "account" key.
     */
    @SerializedName("account")
    public AccountInfo accountInfo;
}
