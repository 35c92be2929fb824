/*
 * Pairs a detail page URL from "detail_url" with the pay trades in the "trade_detail" array;
 * either stays null when its key is missing.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.PayTradeEntity;

import java.util.List;

@Keep
public class ForSettlementAmountDetailResponse {
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("trade_detail")
    public List<PayTradeEntity> tradeEntities;
}
