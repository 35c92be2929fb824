/*
 * Formats order times as short labels, and highlights deliveries due today or tomorrow with a
 * colored span.
 */
package com.youzan.canyin.business.orders.common.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Res;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderUtil {

    /**
     * Past or current times, and future times whose day difference from DateUtil.daysBetween is
     * neither 0 nor 1, use the plain MM-dd HH:mm form. For a delivery at 18:30 later today,
     * dayDiff is 0 and the result is the today string, a space and 18:30, all highlighted.
     */
    public static final CharSequence formatDeliveryTime(long deliveryTime) {
        if (deliveryTime <= System.currentTimeMillis()) {
            return formatShortDateTime(deliveryTime);
        }
        int dayDiff = DateUtil.daysBetween(new Date(), new Date(deliveryTime));
        StringBuilder sb = new StringBuilder();
        if (dayDiff == 0) {
            sb.append(highlightText(Res.getString(R.string.today)));
        } else if (dayDiff == 1) {
            sb.append(highlightText(Res.getString(R.string.tomorrow)));
        }
        // A StringBuilder keeps only the text of an appended span, so the finished label is
        // highlighted as a whole here.
        if (sb.length() > 0) {
            sb.append(" ").append(new SimpleDateFormat("HH:mm").format(new Date(deliveryTime)));
            return highlightText(sb.toString());
        }

        return formatShortDateTime(deliveryTime);
    }

    public static CharSequence highlightText(String text) {
        Spannable highlightText = new SpannableString(text);
        highlightText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlightText;
    }

    public static final String formatShortDateTime(long time) {
        // A new SimpleDateFormat is built on each call, using the device's default time zone and
        // locale.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }
}
