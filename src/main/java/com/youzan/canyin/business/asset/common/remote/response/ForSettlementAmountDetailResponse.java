/*
 * Gson model for getTradeDetail's payload: a detail page URL from "detail_url" and trade records
 * from "trade_detail"; either stays null when its key is absent.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.PayTradeEntity;

import java.util.List;

/**
 * 待结算流水详情
 */
@Keep
public class ForSettlementAmountDetailResponse {
    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("trade_detail")
    public List<PayTradeEntity> tradeEntities;

}
