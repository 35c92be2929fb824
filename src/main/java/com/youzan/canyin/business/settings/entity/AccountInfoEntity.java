/*
 * Gson wrapper that reads the JSON object under "account" into an AccountInfo.
 */
package com.youzan.canyin.business.settings.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountInfoEntity {

    @SerializedName("account")
    public AccountInfo accountInfo;

}
