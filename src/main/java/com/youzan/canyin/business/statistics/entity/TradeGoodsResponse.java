package com.youzan.canyin.business.statistics.entity;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The goods sold on a day or in a month, in the order asked for.
 */
@Keep
public class TradeGoodsResponse {
    public List<TradeGoodsListItemEntity> list;
}
