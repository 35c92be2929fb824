/*
 * Builds the popup text for a trade overview entry. bindContent parses the entry's day and, if
 * present, its range end day. When the end lies more than one day after the start, it shows a date
 * span and interval count strings; otherwise it shows a revenue header and single-day count
 * strings. Two flags, set through the setters, choose which count lines appear, and trailing line
 * breaks are trimmed before the text is set.
 */
package com.youzan.canyin.business.statistics.chart.trade;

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

public class TradeMarkerAdapterView extends SimpleMarkerAdapterView {

    private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    private static final DateFormat shortDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    /**
     * Both flags are read on every bind, so a change shows at the next highlight.
     */
    private boolean enableOrderCount = true;
    private boolean enablePaidCount = true;

    public TradeMarkerAdapterView(Context context) {
        super(context);
    }

    @Override
    protected void bindContent(TextView contentView, Object object) {
        if (object instanceof OverviewListItemEntity) {
            OverviewListItemEntity entity = ((OverviewListItemEntity) object);
            Date today = null, lastDayOfWeek = null;
            try {
                // entity.currentDay is expected as yyyyMMdd; a parse failure leaves today null and
                // forces the single-day branch.
                today = compactDateFormat.parse(entity.currentDay);
                if (entity.rangeEnd != null) {
                    lastDayOfWeek = compactDateFormat.parse(entity.rangeEnd.currentDay);
                }
            } catch (ParseException e) {
                //ignore
            }
            StringBuilder msg = new StringBuilder();
            // If today failed to parse, daysBetween returns -1 and the single-day branch runs, so
            // a null today is never formatted. An end six days after today gives 6 and takes the
            // span branch; an end on the same day or the next day gives 0 or 1 and falls through.
            if (lastDayOfWeek != null && StatisticsRange.daysBetween(lastDayOfWeek, today) > 1) {
                String lastDay;
                // The end date drops its year only when both dates share one, giving
                // yyyy/MM/dd-MM/dd. Across years, both dates show the year.
                if (StatisticsRange.isSameYear(today, lastDayOfWeek)) {
                    lastDay = shortDateFormat.format(lastDayOfWeek);
                } else {
                    lastDay = slashDateFormat.format(lastDayOfWeek);
                }
                msg.append(String.format("%s-%s", slashDateFormat.format(today), lastDay))
                        .append('\n').append('\n');
                if (enableOrderCount) {
                    msg.append(getResources().getString(R.string.statistics_order_count_tip_inter, entity.orderCount))
                            .append('\n');
                }
                if (enablePaidCount) {
                    msg.append(getResources().getString(R.string.statistics_paid_count_tip_inter, entity.paidCount));
                }
            } else {
                msg.append(getResources().getString(R.string.statistics_revenue))
                        .append('\n').append('\n');
                if (enableOrderCount) {
                    msg.append(getResources().getString(R.string.statistics_order_count_tip, entity.orderCount))
                            .append('\n');
                }
                if (enablePaidCount) {
                    msg.append(getResources().getString(R.string.statistics_paid_count_tip, entity.paidCount));
                }
            }
            // Strips the breaks left after the last line that was appended. With both flags off,
            // this removes the two breaks after the header. The header is always appended, so the
            // builder is never empty here.
            while (msg.charAt(msg.length() - 1) == '\n') {
                msg.setLength(msg.length() - 1);
            }
            contentView.setText(msg.toString());
        }
    }

    public void setEnableOrderCount(boolean enable) {
        enableOrderCount = enable;
    }

    public void setEnablePaidCount(boolean enable) {
        enablePaidCount = enable;
    }
}
