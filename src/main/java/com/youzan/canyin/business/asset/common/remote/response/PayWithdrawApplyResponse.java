/*
 * Gson model for getWithdrawApply's payload; a single withdrawal record is read from the payload's
 * "data" object.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.WithdrawHistoryEntity;

@Keep
public class PayWithdrawApplyResponse {
    @SerializedName("data")
    public WithdrawHistoryEntity data;
}
