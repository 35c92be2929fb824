/*
 * Builds the marker text for a revenue chart point. bindContent parses the entry's day and, when
 * present, its range end day, both as yyyyMMdd. It divides the paid amount by 100. When the range
 * is longer than one day it shows a date interval with the amount; otherwise it shows the amount
 * alone.
 */
package com.youzan.canyin.business.statistics.chart.revenue;

import android.content.Context;
import android.widget.TextView;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.chart.simple.SimpleMarkerAdapterView;
import com.youzan.canyin.business.statistics.constants.StatisticsRange;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RevenueMarkerAdapterView extends SimpleMarkerAdapterView {
    /**
     * SimpleDateFormat is not thread-safe and these instances are shared statically, so calls must
     * stay on one thread, such as the UI thread.
     */
    private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    private static final DateFormat shortDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    public RevenueMarkerAdapterView(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(TextView tvContent, Object entry) {
        // Entries of any other type leave the text unchanged.
        if (!(entry instanceof OverviewListItemEntity)) {
            return;
        }
        OverviewListItemEntity data = (OverviewListItemEntity) entry;
        Date date = null;
        Date nextDate = null;

        // If parsing fails, the dates stay null; a null nextDate selects the plain amount label
        // below.
        try {
            date = compactDateFormat.parse(data.currentDay);
            if (data.rangeEnd != null) {
                nextDate = compactDateFormat.parse(data.rangeEnd.currentDay);
            }
        } catch (ParseException ignore) {

        }
        // For example, a paid amount of 12345 gives 123.45.
        double value = data.payedAmount / 100.0;

        // A range spanning more than one day by daysBetween shows start-end; the end omits its
        // year when both dates fall in the same year.
        if (nextDate != null && StatisticsRange.daysBetween(nextDate, date) > 1) {
            String inter;
            if (StatisticsRange.isSameYear(date, nextDate)) {
                inter = shortDateFormat.format(nextDate);
            } else {
                inter = slashDateFormat.format(nextDate);
            }
            inter = String.format("%s-%s", slashDateFormat.format(date), inter);
            tvContent.setText(getResources().getString(R.string.statistics_revenue_inter, inter, value));
        } else {
            tvContent.setText(getContext().getString(R.string.statistics_mark_label_revenue, value));
        }

    }
}
