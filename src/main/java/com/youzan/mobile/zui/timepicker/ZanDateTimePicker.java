/*
 * Keeps one Calendar as the picked value and mirrors it on five NumberPicker wheels in a
 * horizontal row. applySettings builds each wheel's range and labels from the settings fields,
 * then showCalendar writes the calendar onto them. A user scroll runs onWheelChanged, which
 * rebuilds the calendar from the wheels, pulls it back to the min date if it is earlier, rewrites
 * the wheels and tells the listener. Most setters only store a field, so applySettings, or
 * setCalendar, which calls it, must run afterwards. The Builder fills the fields directly and
 * applies them once.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time wheels over one Calendar. Show type 1 shows year, month and day; 2 hour and minute;
 * 3 all five. Minutes step by the minute interval. With over-night allowed, the hour wheel runs
 * past 23 up to the max hour (24 and above meaning the next day). An attached view sits above the
 * wheels, which expand and collapse under it.
 */
public class ZanDateTimePicker extends LinearLayout {

    public interface OnDateTimeChangedListener {
        /**
         * @param month 0-based, as in Calendar
         * @param hour  may be 24 or more when over-night is allowed
         */
        void onDateTimeChanged(int year, int month, int day, int hour, int minute);
    }

    private static final int YEAR_SPAN = 10;

    private final LinearLayout wheels;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    /**
     * The picked value. Its day is the day-wheel day even when the hour is past 23; the next-day
     * shift is kept in hourOverNight.
     */
    private Calendar calendar = Calendar.getInstance();
    private Calendar minDate;
    private int showType = 3;
    private int minuteInterval = 1;
    private boolean cyclic;
    private boolean is24HourView = true;
    private boolean overNight;
    /**
     * True when the hour wheel sits at 24 or above; showCalendar adds 24 to the calendar's hour
     * for it.
     */
    private boolean hourOverNight;
    private int maxHour = 23;
    private int visibleItemCount;
    private View attachedView;
    private OnDateTimeChangedListener onDateTimeChangedListener;

    public ZanDateTimePicker(Context context) {
        this(context, null);
    }

    public ZanDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        addView(wheels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearPicker = addWheel();
        monthPicker = addWheel();
        dayPicker = addWheel();
        hourPicker = addWheel();
        minutePicker = addWheel();
        // This runs after all five wheels exist, because it sets ranges on each of them.
        applySettings();
    }

    private NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking focus keeps each wheel's text field from taking focus and opening the keyboard,
        // so values change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // NumberPicker.setValue does not call this listener, so showCalendar inside
                // onWheelChanged sets off no further change.
                onWheelChanged();
            }
        });
        // Weight 1 over zero width shares the row equally among the visible wheels; GONE wheels
        // take no space.
        wheels.addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Applies show type, ranges, minute interval, hour form and wrapping to the wheels, then shows
     * the calendar on them.
     */
    public void applySettings() {
        boolean date = showType != 2;
        boolean time = showType != 1;
        yearPicker.setVisibility(date ? VISIBLE : GONE);
        monthPicker.setVisibility(date ? VISIBLE : GONE);
        dayPicker.setVisibility(date ? VISIBLE : GONE);
        hourPicker.setVisibility(time ? VISIBLE : GONE);
        minutePicker.setVisibility(time ? VISIBLE : GONE);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = calendar.get(Calendar.YEAR);
        // The range always covers this year ±10, widened to take in the calendar's year: with this
        // year Y and a calendar in Y + 15, it runs from Y - 10 to Y + 15.
        setRange(yearPicker, Math.min(year, thisYear - YEAR_SPAN), Math.max(year, thisYear + YEAR_SPAN), null);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.format(Locale.ENGLISH, "%02d", i + 1);
        }
        // Values 0..11 match Calendar.MONTH, while the labels read 01 to 12.
        setRange(monthPicker, 0, 11, months);
        // Wheel value i stands for minute i × interval; interval 15 gives 4 steps labelled 00, 15,
        // 30 and 45.
        int steps = 60 / Math.max(1, minuteInterval);
        String[] minutes = new String[steps];
        for (int i = 0; i < steps; i++) {
            minutes[i] = String.format(Locale.ENGLISH, "%02d", i * minuteInterval);
        }
        setRange(minutePicker, 0, steps - 1, minutes);
        updateHourRange();
        updateDayRange();

        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setWrapSelectorWheel(cyclic);
            if (visibleItemCount > 0) {
                // Each visible row gets 40 dp, so 3 rows at density 2 make 240 px.
                picker.getLayoutParams().height = (int) (visibleItemCount * 40 * getResources().getDisplayMetrics().density);
            }
        }
        showCalendar();
    }

    /**
     * Sets the hour wheel to 0..max hour (0..23 unless over-night is allowed).
     */
    public void updateHourRange() {
        // Without over-night, the wheel stops at 23 even when the max hour is higher.
        int max = overNight ? maxHour : Math.min(maxHour, 23);
        String[] hours = new String[max + 1];
        for (int h = 0; h <= max; h++) {
            // In 12-hour form, 0 and 12 show as 12 and 13 shows as 01. Past 23 the label takes the
            // next-day prefix, so 25 reads as the prefix then 01.
            int shown = is24HourView ? h % 24 : (h % 12 == 0 ? 12 : h % 12);
            hours[h] = (h > 23 ? "次日" : "") + String.format(Locale.ENGLISH, "%02d", shown);
        }
        setRange(hourPicker, 0, max, hours);
    }

    private void updateDayRange() {
        // The top of the day wheel follows the calendar's current month, for example 28 or 29 for
        // February.
        setRange(dayPicker, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), null);
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] labels) {
        // Labels are dropped before the range changes so the old, possibly shorter array is never
        // read against the new range. Given labels need max - min + 1 entries; null shows plain
        // numbers.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
    }

    private void showCalendar() {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH));
        // The day range is redone before the day is set, so a day such as 31 fits the month being
        // shown.
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        // For example, 01:00 with hourOverNight and over-night both on shows as wheel value 25;
        // the min keeps the value inside the wheel when the max hour is lower.
        int hour = calendar.get(Calendar.HOUR_OF_DAY) + (overNight && hourOverNight ? 24 : 0);
        hourPicker.setValue(Math.min(hour, hourPicker.getMaxValue()));
        // Rounds down to a step: minute 37 with interval 15 gives value 2, shown as 30.
        minutePicker.setValue(Math.min(calendar.get(Calendar.MINUTE) / Math.max(1, minuteInterval),
            minutePicker.getMaxValue()));
    }

    private void onWheelChanged() {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue() * minuteInterval;
        Calendar picked = Calendar.getInstance();
        // Clearing first makes seconds and milliseconds zero rather than leaving them from the
        // current time.
        picked.clear();
        // The day is set to 1 first so the month's real length can be read before the day-wheel
        // value is fitted to it; day 31 with February in a common year becomes 28.
        picked.set(yearPicker.getValue(), monthPicker.getValue(), 1, hour % 24, minute);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Calendar actual = (Calendar) picked.clone();
        // actual moves picked forward by whole days for an over-night hour: hour 25 adds 24 hours,
        // so the min date is checked against 01:00 on the next day.
        actual.add(Calendar.HOUR_OF_DAY, hour - hour % 24);
        if (minDate != null && actual.before(minDate)) {
            // An earlier time is replaced by the min date itself, whose hour is below 24, so
            // hourOverNight ends up false.
            picked = (Calendar) minDate.clone();
            hour = picked.get(Calendar.HOUR_OF_DAY);
            minute = picked.get(Calendar.MINUTE);
        }
        calendar = picked;
        hourOverNight = overNight && hour > 23;
        // Writes the settled value back onto the wheels, moving them when the day was shortened or
        // the min date applied.
        showCalendar();
        if (onDateTimeChangedListener != null) {
            // hour is passed as picked, so it is 24 or more for an over-night time. Year, month
            // and day come from the stored calendar without the next-day shift.
            onDateTimeChangedListener.onDateTimeChanged(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
    }

    public Calendar getCalendar() {
        // Copies go out and come in, so later changes on either side leave the other alone.
        return (Calendar) calendar.clone();
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        applySettings();
    }

    /**
     * Times before this one are not picked: the wheels go back to it.
     */
    public void setMinDate(Calendar minDate) {
        // The min date is only stored here; it takes effect at the next wheel change.
        this.minDate = (Calendar) minDate.clone();
    }

    /**
     * Puts the view above the wheels, e.g. the text field that shows the picked time.
     */
    public void attachTextView(View view) {
        if (attachedView != null) {
            removeView(attachedView);
        }
        attachedView = view;
        // A view can belong to only one parent, so it is taken out of its old one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void expand() {
        wheels.setVisibility(VISIBLE);
    }

    public void collapse() {
        wheels.setVisibility(GONE);
    }

    public boolean isExpanded() {
        return wheels.getVisibility() == VISIBLE;
    }

    /**
     * Folds the wheels and shows the calendar on them again.
     */
    public void reset() {
        collapse();
        showCalendar();
    }

    public void setShowType(int showType) {
        // Like setIs24HourView, setCyclic, setOverNight and setMaxHour, this only stores the
        // field; the wheels change at the next applySettings.
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
    }

    public void setMinuteInterval(int minuteInterval) {
        // Values below 1 become 1, and the wheels are rebuilt at once.
        this.minuteInterval = Math.max(1, minuteInterval);
        applySettings();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOverNight(boolean overNight) {
        this.overNight = overNight;
    }

    public boolean isOverNight() {
        return overNight;
    }

    public void setHourOverNight(boolean hourOverNight) {
        this.hourOverNight = hourOverNight;
    }

    public boolean getHourOverNight() {
        return hourOverNight;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.onDateTimeChangedListener = listener;
    }

    public static class Builder {
        private final Context context;
        private int pickerMode = 3;
        private int minOffset;
        private boolean cyclic;
        private int minuteInterval = 1;
        private int visibleItemCount;
        private boolean allowNextDay;
        private int maxHour = 23;
        private boolean enabled = true;
        private OnDateTimeChangedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 1 date, 2 time, 3 date and time.
         */
        public Builder setPickerMode(int pickerMode) {
            this.pickerMode = pickerMode;
            return this;
        }

        /**
         * The picker starts at now plus this many minutes.
         */
        public Builder setMinOffset(int minOffset) {
            this.minOffset = minOffset;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinuteInterval(int minuteInterval) {
            this.minuteInterval = minuteInterval;
            return this;
        }

        /**
         * Rows each wheel is tall enough to show.
         */
        public Builder setVisibleItemCount(int visibleItemCount) {
            this.visibleItemCount = visibleItemCount;
            return this;
        }

        /**
         * Lets the hour wheel run into the next day, up to the max hour.
         */
        public Builder setAllowNextDay(boolean allowNextDay) {
            this.allowNextDay = allowNextDay;
            return this;
        }

        public Builder setMaxHour(int maxHour) {
            this.maxHour = maxHour;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public ZanDateTimePicker build() {
            ZanDateTimePicker picker = new ZanDateTimePicker(context);
            picker.showType = pickerMode;
            picker.cyclic = cyclic;
            // The fields are set directly so the wheels are built only once, in setCalendar below;
            // the interval is floored at 1, as in setMinuteInterval.
            picker.minuteInterval = Math.max(1, minuteInterval);
            picker.visibleItemCount = visibleItemCount;
            picker.overNight = allowNextDay;
            picker.maxHour = maxHour;
            picker.setEnabled(enabled);
            picker.onDateTimeChangedListener = listener;
            Calendar start = Calendar.getInstance();
            // The start is now plus minOffset minutes, so 30 at 10:50 gives 11:20; this start is
            // not made a min date.
            start.add(Calendar.MINUTE, minOffset);
            picker.setCalendar(start);
            return picker;
        }
    }
}
