/*
 * Holds team info in the field data, which Gson fills from the JSON key "is_success".
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.AccountTeamInfo;

@Keep
public class AccountTeamInfoResponse {
    @SerializedName("is_success")
    public AccountTeamInfo data;
}
