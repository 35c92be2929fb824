/*
 * Turns a day offset into a Calendar: zero gives today with hour, minute and millisecond zeroed,
 * and any other offset subtracts that many days from now, keeping the current clock time.
 */
package com.youzan.canyin.business.asset.common.constans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

public class ExportRange {

    @Range
    public static final int Today = 0;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Range {
    }

    /**
     * 获取几天前的date,如果为0表示今天
     */
    public static Calendar getDaysAgoCalendar(int daysAgo){
        Calendar calendar = Calendar.getInstance();

        if (daysAgo == Today){
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }else{
            // DAY_OF_YEAR rolls across month and year ends; a negative daysAgo moves forward.
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        }

        return calendar;
    }

}
