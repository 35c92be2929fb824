/*
 * Gson model for one page from getWithdrawals; the "list" array fills withdrawals with
 * WithdrawHistoryEntity items, the same type getWithdrawApply returns singly.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.WithdrawHistoryEntity;

import java.util.List;

@Keep
public class WithdrawalsResponse {
    @SerializedName("list")
    public List<WithdrawHistoryEntity> withdrawals;
}
