/*
 * Links two ZanDateTimePicker widgets into a start/end pair, each tied to an ItemEditTextView row
 * that shows its value and opens or closes it on tap. Change listeners write the picked fields
 * into startCalendar and endCalendar and reformat the rows through updateTextView. When the end
 * picker is overnight and in show type 2 (the time-only style), its hours may run past 23. Such
 * hours are shown as next-day times by updateTimeText, and the start hour caps the end range at
 * start + 24. The end row's tag keeps the raw hour for readers.
 */
package com.youzan.canyin.common.widget.timepicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.canyin.common.R;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.util.Calendar;

/**
 * 封装了ZanDateTimePicker的一个日期时间联动组件
 */
public class LinkageDateTimePicker extends LinearLayout {
    private ZanDateTimePicker startPicker, endPicker;
    private ItemEditTextView startTextView, endTextView;
    /**
     * Both start at the current time and are handed to the pickers in initViews. The getters
     * return these same objects, which the listeners and both update methods keep rewriting.
     */
    private Calendar startCalendar, endCalendar;
    private final String timeWithSecondFormat = "%d-%02d-%02d %02d:%02d:%02d";
    private final String timeMinuteFormat = "%d-%02d-%02d %02d:%02d";
    private final String dateFormat = "%d-%02d-%02d";
    private final String timeOfDayFormat = "%02d:%02d";
    /**
     * Next-day display: hour 25 and minute 30 render as "次日01:30" once 24 is subtracted.
     */
    private final String nextDayFormat = "次日%02d:%02d";
    /**
     * Only read for show type 3, where it adds seconds to the date-time text.
     */
    private boolean showSecond;
    private Context context;

    /**
     * All four constructors store the context and build the children through initViews, so the
     * widget is the same whether inflated from XML or made in code.
     */
    public LinkageDateTimePicker(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LinkageDateTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LinkageDateTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinkageDateTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this layout makes the inflated pickers children of this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_linkage_datetime_picker, this, true);
        startPicker = (ZanDateTimePicker) findViewById(R.id.start_time_picker);
        endPicker = (ZanDateTimePicker) findViewById(R.id.end_time_picker);

        startTextView = createTextView(context.getString(R.string.start_time));
        endTextView = createTextView(context.getString(R.string.end_time));

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startPicker.setCalendar(startCalendar);
        startPicker.attachTextView(startTextView);
        endPicker.setCalendar(endCalendar);
        endPicker.attachTextView(endTextView);

        startPicker.setMinuteInterval(5);
        endPicker.setMinuteInterval(5);
        //开始时间逻辑
        endPicker.setMinDate(Calendar.getInstance());
        // Tapping the start row toggles its picker. On opening, the row is refreshed from
        // startCalendar so it shows a value before any change, and the end picker is collapsed in
        // both branches.
        startTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPicker.isExpanded()) {
                    startPicker.collapse();
                } else {
                    startPicker.expand();
                    updateTextView(startTextView, startCalendar);
                }
                endPicker.collapse();
            }
        });

        //结束时间逻辑
        endTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicker.collapse();
                if (endPicker.isExpanded()) {
                    endPicker.collapse();
                } else {
                    endPicker.expand();
                    // A set overnight flag means endCalendar's hour is the picked hour minus 24,
                    // so 24 is added back for display: a stored 1:30 shows as "次日01:30" with tag
                    // "25:30".
                    if (endPicker.getHourOverNight()) { //这里要考虑跨夜
                        updateTimeText(endTextView, endCalendar.get(Calendar.HOUR_OF_DAY) + 24, endCalendar.get(Calendar.MINUTE));
                    } else {
                        updateTextView(endTextView, endCalendar);
                    }
                }
            }
        });

        startPicker.reset();
        endPicker.reset();

        startPicker.setOnDateTimeChangedListener(new ZanDateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(int year, int month, int day, int hour, int minute) {
                // The five-field set leaves seconds and milliseconds unchanged.
                startCalendar.set(year, month, day, hour, minute);
                updateTextView(startTextView, startCalendar);
                // With an overnight time-only end picker, the end range is capped 24 hours after
                // the start. Start hour 8 sets max hour 32, the next day's 08 o'clock, and
                // updateHourRange applies it.
                if (endPicker.isOverNight() && endPicker.getShowType() == 2) {
                    endPicker.setMaxHour(hour + 24);
                    endPicker.updateHourRange();
                }
            }
        });

        endPicker.setOnDateTimeChangedListener(new ZanDateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(int year, int month, int day, int hour, int minute) {
                // In any other mode the end values are stored as given and the overnight flag is
                // cleared, so the end row's click handler renders a same-day value.
                if (!endPicker.isOverNight() || endPicker.getShowType() != 2) {
                    endCalendar.set(year, month, day, hour, minute);
                    updateTextView(endTextView, endCalendar);
                    endPicker.setHourOverNight(false);
                    return;
                }
                // Hours past 23 come from the extended overnight range. Hour 26 and minute 15 give
                // the row "次日02:15", the tag "26:15" and a set flag. updateTimeText then sets
                // HOUR_OF_DAY to 26, which a lenient Calendar carries into 02:15 of the following
                // day.
                if (hour > 23) {
                    endCalendar.set(year, month, day, hour - 24, minute);
                    updateTimeText(endTextView, hour, minute);
                    endPicker.setHourOverNight(true);
                } else {
                    endCalendar.set(year, month, day, hour, minute);
                    updateTextView(endTextView, endCalendar);
                    endPicker.setHourOverNight(false);
                }
            }
        });
    }

    /**
     * Formats by the start picker's show type for both rows: 1 is date only, 2 is hour and minute,
     * and 3 is date and time, with or without seconds. Any other type leaves the text as it was.
     * MONTH is zero-based in Calendar, hence the + 1. The instant is then copied into the matching
     * field, and the cleared tag drops any next-day value stored by updateTimeText.
     */
    public void updateTextView(ItemEditTextView textView, Calendar calendar) {
        switch (startPicker.getShowType()) {
            case 1:
                textView.setText(String.format(dateFormat,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE)));
                break;
            case 2:
                textView.setText(String.format(timeOfDayFormat, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                break;
            case 3:
                textView.setText(showSecond ? String.format(timeWithSecondFormat,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DATE),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                calendar.get(Calendar.SECOND)) :
                        String.format(timeMinuteFormat,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DATE),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE)));
                break;
        }
        // Any row other than startTextView counts as the end row.
        if (textView == startTextView) {
            startCalendar.setTime(calendar.getTime());
        } else {
            endCalendar.setTime(calendar.getTime());
        }
        textView.setTag(null);
    }

    /**
     * 更新textview的时间,次日的话显示次日几点几分
     *
     * @param itemEditTextView 目标
     * @param hourOfDay        小时
     * @param minute           分
     */
    public void updateTimeText(ItemEditTextView itemEditTextView, int hourOfDay, int minute) {
        if (hourOfDay > 23) {
            itemEditTextView.setText(String.format(nextDayFormat, hourOfDay - 24, minute));
        } else {
            itemEditTextView.setText(String.format(timeOfDayFormat, hourOfDay, minute));
        }

        if (itemEditTextView == startTextView) {
            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startCalendar.set(Calendar.MINUTE, minute);
        } else {
            endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endCalendar.set(Calendar.MINUTE, minute);
        }

        itemEditTextView.setTag(String.format(timeOfDayFormat, hourOfDay, minute));
    }


    /**
     * Builds a row with the given title, the not_setting hint while it is empty, and no cursor.
     */
    private ItemEditTextView createTextView(String title) {
        ItemEditTextView itemEditTextView = new ItemEditTextView(context);
        itemEditTextView.setLeftIcon(-1);
        itemEditTextView.setTitle(title);
        itemEditTextView.setHint(R.string.not_setting);
        itemEditTextView.setCursorVisible(false);

        return itemEditTextView;
    }

    public ZanDateTimePicker getStartPicker() {
        return startPicker;
    }

    public ZanDateTimePicker getEndPicker() {
        return endPicker;
    }

    public ItemEditTextView getStartTextView() {
        return startTextView;
    }

    public ItemEditTextView getEndTextView() {
        return endTextView;
    }

    /**
     * Returns the live field, not a copy.
     */
    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    /**
     * Takes effect on the next updateTextView call; text already shown is not reformatted.
     */
    public void setShowSecond(boolean second) {
        this.showSecond = second;
    }
}
