/*
 * Static helpers for the takeaway screens: one builds the delivery page URL with the access token,
 * and the rest turn service-time data into display text. buildServiceTimeText uses isAllDay and
 * formatServiceHour, then joins a weekday part and an hours part, while toWeekdayNames and
 * parseHour stand alone.
 */
package com.youzan.canyin.business.waimai.util;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.app.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * 生成要打开的URL地址
     */
    public static String getUrlWithToken(boolean isPreview) {
        StringBuilder urlBuilder = new StringBuilder();
        // The result is the page URL followed by "?access_token=" and the token; when isPreview is
        // true, "&first=1" is added at the end.
        urlBuilder.append(WapUrls.getShowDeliveryPageUrl()).append("?").append("access_token=").append(BaseApplication.instance().getAccessToken());
        if (isPreview) {
            urlBuilder.append("&").append("first=1");
        }
        return urlBuilder.toString();
    }

    /**
     * 将weekdayList,serviceHourList补充为文字描述
     */
    public static String buildServiceTimeText(Context context, List<String> weekdayList, List<ServiceTimeEntity.ServiceHour> serviceHourList) {
        // A null or empty list on either side gives "" rather than half of the text.
        if (weekdayList == null || weekdayList.size() == 0 || serviceHourList == null || serviceHourList.size() == 0) {
            return "";
        }
        String serviceHourStr = "";
        if (Utils.isAllDay(context, serviceHourList)) {
            serviceHourStr = context.getString(R.string.wm_time_all_day);
        } else {
            for (int j = 0; j < serviceHourList.size(); j++) {
                // Each range is prefixed with a full-width comma, and the first comma is cut off
                // afterwards: two ranges give "，A，B" and then "A，B". The list is non-empty here,
                // so substring(1) always has a comma to drop.
                serviceHourStr = serviceHourStr + "，" + context.getString(R.string.wm_time_quantum_begin_to_end,
                        formatServiceHour(serviceHourList.get(j).openTime),
                        formatServiceHour(serviceHourList.get(j).closeTime)
                );
            }
            serviceHourStr = serviceHourStr.substring(1);
        }

        String weekdayStr = "";
        // Exactly seven entries count as every day without their values being checked, so a list
        // with a repeated day also gets the every-day text.
        if (7 == weekdayList.size()) {
            weekdayStr = context.getString(R.string.wm_time_every_day);
        } else {
            for (int i = 0; i < weekdayList.size(); i++) {
                weekdayStr = weekdayStr + "，" + weekdayList.get(i);
            }
            // This test fails only when the list holds a single empty string: "，" has length 1 and
            // becomes "".
            if (1 < weekdayStr.length()) {
                weekdayStr = weekdayStr.substring(1);
            } else {
                weekdayStr = "";
            }
        }
        return weekdayStr + "；" + serviceHourStr;
    }


    public static List<String> toWeekdayNames(List<String> weekdayList) {
        Map<String, String> weekdays = new HashMap<>();
        weekdays.put("1", "周一");
        weekdays.put("2", "周二");
        weekdays.put("3", "周三");
        weekdays.put("4", "周四");
        weekdays.put("5", "周五");
        weekdays.put("6", "周六");
        weekdays.put("7", "周日");

        List<String> resultWeek = new ArrayList<>();

        for (String weekday : weekdayList) {
            // A code outside "1" to "7" has no entry in the map, so null is added in its place.
            resultWeek.add(weekdays.get(weekday));
        }

        return resultWeek;
    }

    /**
     * 24点及以后的时间显示为次日时间，其余原样返回
     */
    public static String formatServiceHour(String hour) {
        if (!TextUtils.isEmpty(hour)) {
            String[] hourStrings = hour.split(":");
            int intHour = 0;
            // A first part longer than two characters loses its first two characters before
            // parsing. For example, "25:30" parses to 25 and becomes "次日01:30", while "08:30" is
            // returned as given. A non-numeric part throws NumberFormatException, and a string
            // without ":" fails on hourStrings[1].
            if (hourStrings[0].length() > 2) {
                intHour = Integer.parseInt(hourStrings[0].substring(2));
            } else {
                intHour = Integer.parseInt(hourStrings[0]);
            }
            int intMinute = Integer.parseInt(hourStrings[1]);
            if (intHour >= 24) {
                return String.format("次日%02d:%02d", intHour - 24, intMinute);
            } else {
                return hour;
            }
        } else {
            return "";
        }
    }

    public static int parseHour(String hour) {
        if (!TextUtils.isEmpty(hour)) {
            String[] hourString = hour.split(":");
            // Unlike formatServiceHour, this returns the hour as parsed, so "25:30" gives 25; null
            // or empty input gives 0.
            return Integer.parseInt(hourString[0]);
        } else {
            return 0;
        }
    }

    /**
     * 判断商家服务时间是否是全天
     */
    private static boolean isAllDay(Context context, List<ServiceTimeEntity.ServiceHour> serviceHourList) {
        boolean isAllDay = false;
        if (1 == serviceHourList.size()) {
            // Only a single range that matches both default resource strings exactly counts as all
            // day.
            if (context.getString(R.string.wm_time_default_begin_time).equals(serviceHourList.get(0).openTime)
                    && context.getString(R.string.wm_time_default_end_time).equals(serviceHourList.get(0).closeTime)) {
                isAllDay = true;
            }
        }
        return isAllDay;
    }


}
