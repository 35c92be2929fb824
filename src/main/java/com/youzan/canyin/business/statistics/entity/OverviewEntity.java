package com.youzan.canyin.business.statistics.entity;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The trade statistics of a range: its totals and one item per section of the range.
 */
@Keep
public class OverviewEntity {
    public double totalPayedAmount;
    public double avgPayedAmount;
    public double maxPayedAmountPerDay;
    public List<OverviewListItemEntity> items;
}
