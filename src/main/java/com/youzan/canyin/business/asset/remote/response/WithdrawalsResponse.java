/*
 * Carries withdrawal records from the JSON array "list" into withdrawals, which stays null when
 * the key is missing.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.WithdrawHistoryEntity;

import java.util.List;

@Keep
public class WithdrawalsResponse {
    @SerializedName("list")
    public List<WithdrawHistoryEntity> withdrawals;
}
