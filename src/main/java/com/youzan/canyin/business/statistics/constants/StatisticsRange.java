/*
 * Produces start-date strings for statistics queries, counted back from the current time and keyed
 * by a range in days. 180 uses month granularity (yyyy-MM), and other ranges use days
 * (yyyy-MM-dd). It also gives day differences and same-year checks, which the trade marker uses to
 * choose its label.
 */
package com.youzan.canyin.business.statistics.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StatisticsRange {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Range {}

    private static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final DateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);


    /**
     * 最近开始时间
     * @param range {@link Range}
     * @return 时间字符串
     */
    public static String formatRecentStart(@Range int range) {
        // 180 gives last month as yyyy-MM; any other value gives yesterday as yyyy-MM-dd.
        switch (range) {
            case 180: {
                return monthFormat.format(monthsAgo(1));
            }
            default:{
                return dayFormat.format(daysAgo(1));
            }
        }
    }

    /**
     * 汇总数据开始时间
     * @param range {@link Range}
     * @return 时间字符串
     */
    public static String formatRangeStart(@Range int range) {
        // 7, 30 and 90 go back that many days, and 180 goes back six months in yyyy-MM form. Any
        // other value yields today's date.
        switch (range) {
            case 7: {
                return dayFormat.format(daysAgo(7));
            }
            case 30: {
                return dayFormat.format(daysAgo(30));
            }
            case 90: {
                return dayFormat.format(daysAgo(90));
            }
            case 180: {
                return monthFormat.format(monthsAgo(6));
            }
            default: {
                return dayFormat.format(daysAgo(0));
            }
        }
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add carries into the month and year, so going back 7 days from the 3rd lands in
        // the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    private static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Going back by months clamps the day to the target month's length. One month back from 31
        // March gives the last day of February.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /**
     * Returns -1 when either date is null. Otherwise it gives whole days from start to end,
     * truncated toward zero: 36 hours gives 1, and an end before start gives a negative count.
     */
    public static long daysBetween(Date end, Date start) {
        if (end ==null ||start ==null) {
            return -1;
        }
        long timeDiff = end.getTime() - start.getTime();
        return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    public static boolean isSameYear(Date a, Date b) {
        // Compares Date.getYear in the default time zone; both dates must be non-null.
        return a.getYear() == b.getYear();
    }
}
