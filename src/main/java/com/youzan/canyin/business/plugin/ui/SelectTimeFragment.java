package com.youzan.canyin.business.plugin.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.Calendar;

/**
 * The start and end time rows of a marketing form, as "yyyy-MM-dd HH:mm". A tap picks the date,
 * then the time. Its hosts set and read the times right after adding it, before its view exists,
 * so the values live in fields and the rows show them once created.
 */
public class SelectTimeFragment extends BaseFragment implements View.OnClickListener {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private ItemButtonView startItem;
    private ItemButtonView endItem;
    /**
     * "" means no time chosen, and the getters return "" rather than null then.
     */
    private String startTime = "";
    private String endTime = "";
    private boolean startEnabled = true;
    private boolean endEnabled = true;
    private Dialog picker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_select_time, container, false);
        startItem = (ItemButtonView) view.findViewById(R.id.plugin_select_time_start);
        endItem = (ItemButtonView) view.findViewById(R.id.plugin_select_time_end);
        startItem.setOnClickListener(this);
        endItem.setOnClickListener(this);
        bind();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from the start row is taken as the end row.
        pick(v == startItem);
    }

    private void pick(final boolean start) {
        String shown = start ? startTime : endTime;
        // A stored time seeds both pickers; an empty or unparsable one falls back to now.
        Calendar calendar = shown.isEmpty() ? null : DateUtil.parseCalendar(shown, FORMAT);
        final Calendar picked = calendar != null ? calendar : Calendar.getInstance();
        picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is 0-based, as both DatePicker and Calendar use it.
                picked.set(year, month, day);
                // The time dialog opens only after a date is set, so cancelling the date changes
                // nothing; picker always holds the dialog on screen, for closePicker.
                picker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hour);
                        picked.set(Calendar.MINUTE, minute);
                        // Only the minute is kept, so any seconds in picked are dropped: hour 9,
                        // minute 5 gives "... 09:05".
                        String time = DateUtil.formatTimestamp(FORMAT, picked.getTimeInMillis());
                        if (start) {
                            startTime = time;
                        } else {
                            endTime = time;
                        }
                        bind();
                    }
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
                picker.show();
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    private void bind() {
        // Null until onCreateView: before then the setters only store fields, and onCreateView's
        // bind shows them. Both rows are created together, so one check covers both.
        if (startItem != null) {
            startItem.setText(startTime);
            endItem.setText(endTime);
            startItem.setEnable(startEnabled);
            endItem.setEnable(endEnabled);
        }
    }

    /**
     * Takes a server time ("yyyy-MM-dd HH:mm:ss") and keeps it to the minute.
     */
    public void setStartTime(String time) {
        startTime = DateUtil.formatToMinute(time);
        bind();
    }

    public void setEndTime(String time) {
        endTime = DateUtil.formatToMinute(time);
        bind();
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void clearStartTime() {
        startTime = "";
        bind();
    }

    public void clearEndTime() {
        endTime = "";
        bind();
    }

    public void setStartEnabled(boolean enabled) {
        startEnabled = enabled;
        bind();
    }

    public void setEndEnabled(boolean enabled) {
        endEnabled = enabled;
        bind();
    }

    /**
     * A new activity's form starts with no start time, so an untouched form counts as unchanged.
     */
    public void onStartTimeReset() {
        clearStartTime();
    }

    /**
     * Closes a picker still open, so the form reads the times the rows show.
     */
    public void closePicker() {
        if (picker != null && picker.isShowing()) {
            picker.dismiss();
        }
    }
}
