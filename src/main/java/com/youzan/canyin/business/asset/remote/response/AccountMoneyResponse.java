/*
 * Adds to BaseResponse the account money payload, which Gson reads from the JSON object under the
 * key "response".
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.AccountMoneyEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AccountMoneyResponse extends BaseResponse {
    @SerializedName("response")
    public AccountMoneyEntity response;
}
