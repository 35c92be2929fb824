/*
 * Gson model for getMoneyTrades' payload; the JSON array "list" becomes MoneyTradeEntity items, or
 * null when the key is missing.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.MoneyTradeEntity;

import java.util.List;

@Keep
public class MoneyTradeResponse {
    @SerializedName("list")
    public List<MoneyTradeEntity> list;
}
