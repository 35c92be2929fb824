/*
 * Gson model for getAccountTeamInfo; its single field is filled from the JSON key "is_success", so
 * a reply without that key leaves data null.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.AccountTeamInfo;

/**
 * 资产中心-员工团队
 */
@Keep
public class AccountTeamInfoResponse {
    @SerializedName("is_success")
    public AccountTeamInfo data;
}
