/*
 * Gson model for getPayTrade's payload. It uses the same keys as getTradeDetail's, "detail_url"
 * and "trade_detail", but reads the records as TransactionRecordEntity into the field tradeDetal.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.TransactionRecordEntity;

import java.util.List;

/**
 * 流水详情
 */
@Keep
public class PayTradeDetailResponse {
    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("trade_detail")
    public List<TransactionRecordEntity> tradeDetal;

}
