/*
 * Carries one withdrawal record, decoded from the JSON object under "data" into a
 * WithdrawHistoryEntity.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.WithdrawHistoryEntity;

@Keep
public class PayWithdrawApplyResponse {
    @SerializedName("data")
    public WithdrawHistoryEntity data;
}
