/*
 * Gson-mapped goods tag of the takeaway menu, holding its sale-time setting and a helper that
 * turns that setting into the row's hint text. ServiceHour keeps one start and end pair as raw
 * strings, and getShowTime formats each through the takeaway Utils.formatServiceHour.
 */
package com.youzan.canyin.business.waimai.tag;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.core.utils.Res;

import java.util.List;

/**
 * A goods tag of the takeaway menu and when its goods are on sale: showType 1 always, 0 never,
 * 2 in the time ranges of showTimes.
 */
@Keep
public class WaiMaiTagEntity {
    @SerializedName("id")
    public long id;
    @SerializedName("title")
    public String title;
    @SerializedName("showType")
    public int showType;
    @SerializedName("times")
    public List<ServiceHour> showTimes;

    public List<ServiceHour> getShowTimes() {
        return showTimes;
    }

    /**
     * The row's hint: "always", "never", or the ranges, e.g. "08:00-11:00，17:00-次日01:00".
     */
    public String getShowTime() {
        // Type 1 wins whatever showTimes holds.
        if (showType == 1) {
            return Res.getString(R.string.wm_title_all_show);
        }
        // Any type other than 1 or 2, or type 2 without a list, reads as never; type 2 with an
        // empty list yields an empty string.
        if (showType != 2 || showTimes == null) {
            return Res.getString(R.string.wm_title_not_show);
        }
        StringBuilder text = new StringBuilder();
        for (ServiceHour hour : showTimes) {
            // A full-width comma goes before every range but the first.
            if (text.length() > 0) {
                text.append("，");
            }
            text.append(Utils.formatServiceHour(hour.startTime)).append("-").append(Utils.formatServiceHour(hour.endTime));
        }
        return text.toString();
    }

    @Keep
    public static class ServiceHour {
        @SerializedName("startTime")
        public String startTime;
        @SerializedName("endTime")
        public String endTime;

        public ServiceHour(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
