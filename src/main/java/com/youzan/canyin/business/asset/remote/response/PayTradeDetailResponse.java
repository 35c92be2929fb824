/*
 * Pairs a detail page URL from "detail_url" with the transaction records Gson decodes from the
 * "trade_detail" array into tradeDetal.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.TransactionRecordEntity;

import java.util.List;

@Keep
public class PayTradeDetailResponse {
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("trade_detail")
    public List<TransactionRecordEntity> tradeDetal;
}
