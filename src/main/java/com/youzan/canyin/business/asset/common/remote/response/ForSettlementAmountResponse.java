/*
 * Gson model for getUndoneTrades' payload, where the JSON array "list" fills payTrades; a missing
 * key leaves the field null rather than empty.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.SettleAmountEntity;

import java.util.List;

/**
 * 待结算流水
 */
@Keep
public class ForSettlementAmountResponse {
    @SerializedName("list")
    public List<SettleAmountEntity> payTrades;
}
