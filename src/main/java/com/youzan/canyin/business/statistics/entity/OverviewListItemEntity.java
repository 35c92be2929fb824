package com.youzan.canyin.business.statistics.entity;

import android.support.annotation.Keep;

/**
 * The trade figures of one section (a day, or the days up to the next section, or a month) that
 * begins on currentDay (yyyyMMdd). Amounts are in cents; the three ratios in hundredths of a percent.
 */
@Keep
public class OverviewListItemEntity {
    public String currentDay;
    public double payedAmount;
    public double orderAmount;
    public int orderCount;
    public int paidCount;
    public int orderUserCnt;
    public int payedUserCnt;
    public int pageUserCnt;
    public double expressOrderRatio;
    public double orderPayRatio;
    public double allRatio;

    /** The next section, where this one's range ends; set after loading, not read from the answer. */
    public transient OverviewListItemEntity rangeEnd;
}
