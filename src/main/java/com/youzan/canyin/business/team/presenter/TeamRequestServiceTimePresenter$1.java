/*
 * A Comparator that casts both arguments to ServiceHour and hands them to compareOpenTime, giving
 * an ascending order by opening time.
 */
package com.youzan.canyin.business.team.presenter;

import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.core.utils.DateUtil;

import java.util.Comparator;

/**
 * Orders ServiceHour items by openTime parsed as "HH:mm", the same ordering as the comparator
 * inside TeamServiceTimePresenter.saveServiceTimes.
 */
class TeamRequestServiceTimePresenter$1 implements Comparator {
    TeamRequestServiceTimePresenter$1() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareOpenTime((TeamServiceTimeEntity.ServiceHour)o1, (TeamServiceTimeEntity.ServiceHour)o2);
    }

    public int compareOpenTime(TeamServiceTimeEntity.ServiceHour lhs, TeamServiceTimeEntity.ServiceHour rhs) {
        // Each openTime is parsed twice, once for the less-than test and once for the equality
        // test, so "08:00" against "09:30" gives -1, "09:30" against "09:30" gives 0 and anything
        // else gives 1.
        return DateUtil.parseToMillis("HH:mm", lhs.openTime) < DateUtil.parseToMillis("HH:mm", rhs.openTime) ? -1:(DateUtil.parseToMillis("HH:mm", lhs.openTime) == DateUtil.parseToMillis("HH:mm", rhs.openTime) ? 0:1);
    }
}
