/*
 * Carries the pay trades from the JSON array "pay_trades"; the list is null, not empty, when the
 * key is absent.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.PayTradeEntity;

import java.util.List;

@Keep
public class ForSettlementAmountResponse {
    @SerializedName("pay_trades")
    public List<PayTradeEntity> payTrades;
}
