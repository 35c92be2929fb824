/*
 * Lets the user pick a date and time on a ZanDateTimePicker and returns the result as a Calendar.
 * The arguments give an optional "KEY_TIME_STRING" preset and a "KEY_TITLE". onViewCreated sets
 * the title and, for an "hour:minute" preset, moves the picker to that time on today's date.
 * Choosing the complete item sends the picker's calendar back as an OK result under
 * "KEY_RESULT_TIME" and finishes the page.
 */
package com.youzan.canyin.common.widget.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.util.Calendar;

/**
 * ZanDateTimePicker用Fragment实现
 */
public class ZanDateTimePickerFragment extends BaseFragment{
    /**
     * 已存储的时间
     */
    private String mTimeString;
    private String mTitle;
    private ZanDateTimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the finish menu to be inflated and its complete item to reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

       Bundle bundle =  getArguments();
        if (bundle != null) {
            mTimeString = bundle.getString("KEY_TIME_STRING");
            mTitle = bundle.getString("KEY_TITLE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zan_time_picker, null);
        timePicker = (ZanDateTimePicker) ViewUtil.findViewSafe(view, R.id.zanDateTimePicker);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mTitle);
        // An empty or missing preset leaves the picker at its default.
        if (!StringUtil.isNotEmpty(mTimeString)) {
            return;
        }
        String[] times = mTimeString.split(":");
        // Both parts must be plain integers or parseInt throws. "18:45" yields today at 18:45,
        // with seconds and milliseconds left from the current time.
        if (times.length > 1) {
            Calendar calendar = Calendar.getInstance();
            // Re-sets today's year, month and day, so only hour and minute change below.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            timePicker.setCalendar(calendar);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            Intent data = new Intent();
            // Calendar is Serializable, so it goes in as a Serializable extra.
            data.putExtra("KEY_RESULT_TIME", timePicker.getCalendar());
            getAlertController().deliverResult(Activity.RESULT_OK, data);
            getAlertController().finishPage();
        }
        return super.onOptionsItemSelected(item);
    }
}
