/*
 * Hosts a LinkageDateTimePicker for choosing a start and an end time and returns them to the
 * opening page. Optional "EXTRA_START_CALENDAR" and "EXTRA_END_CALENDAR" arguments preset the two
 * pickers once the view exists, and the start picker opens first. The complete item rejects a
 * range whose start is not before its end by showing a toast. Otherwise both calendars go back as
 * an OK result and the page finishes.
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
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.Calendar;

/**
 * 时间过滤器
 */
public class TimeFilterFragment extends BaseFragment {
    // 传入的起始时间
    private Calendar startCalendar;
    // 传入的终止时间
    private Calendar endCalendar;
    private LinkageDateTimePicker picker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives null, and a null calendar leaves that picker at its own default.
            startCalendar = (Calendar) bundle.getSerializable("EXTRA_START_CALENDAR");
            endCalendar = (Calendar) bundle.getSerializable("EXTRA_END_CALENDAR");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view =  inflater.inflate(R.layout.fragment_time_filter, null);
        picker = (LinkageDateTimePicker) ViewUtil.findViewSafe(view, R.id.linkage_date_time_picker);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presets are applied here rather than in onCreate because the picker exists only after
        // onCreateView.
        if (startCalendar != null) {
            picker.getStartPicker().setCalendar(startCalendar);
        }
        if (endCalendar != null)
            picker.getEndPicker().setCalendar(endCalendar);

        // Opens the start picker so the user begins with the start time.
        picker.getStartPicker().expand();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            // Equal times are rejected too: start and end both at 10:00 show the toast. Returning
            // false keeps the page open.
            if (picker.getStartCalendar().getTimeInMillis() >= picker.getEndCalendar().getTimeInMillis()) {
                ToastUtil.showToastWithResId(getContext(), R.string.invalid_time);
                return false;
            }
            Intent data = new Intent();
            // The picker's own calendar objects are sent as Serializable extras.
            data.putExtra("START_TIME", picker.getStartCalendar());
            data.putExtra("END_TIME", picker.getEndCalendar());
            getAlertController().deliverResult(Activity.RESULT_OK, data);
            getAlertController().finishPage();
        }
        return super.onOptionsItemSelected(item);
    }
}
