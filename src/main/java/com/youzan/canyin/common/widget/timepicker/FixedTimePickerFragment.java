/*
 * Lets the user pick a single time of day on a ZanTimePicker and returns it to the page that
 * opened this fragment. onCreate reads an optional "KEY_TIME_STRING" preset and a "KEY_TITLE" from
 * the arguments, and onCreateView finds the picker. onViewCreated then applies the title and the
 * preset, so the picker exists before the preset is written to it. Choosing the complete menu item
 * formats the picked hour and minute, delivers them as an OK result through the alert controller
 * and closes the page.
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
import com.youzan.mobile.zui.timepicker.ZanTimePicker;

/**
 * 固定时间选择器
 */
public class FixedTimePickerFragment extends BaseFragment {
    private String mTimeString;
    private String mTitle;
    private ZanTimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the finish menu below is not inflated, and onOptionsItemSelected does not
        // see the complete item.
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
        View view = inflater.inflate(R.layout.fragment_zan_fixed_time_picker, container, false);
        timePicker = (ZanTimePicker) ViewUtil.findViewSafe(view, R.id.zanDateTimePicker);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mTitle);
        // A missing or empty preset leaves the picker at its own starting time.
        if (!StringUtil.isNotEmpty(mTimeString)) {
            return;
        }
        // The preset must be "hour:minute" with plain integers: "09:30" gives hour 9 and minute
        // 30. Parts after the second are ignored, a string without a colon is skipped, and a
        // non-numeric part makes parseInt throw.
        String[] times = mTimeString.split(":");
        if (times.length > 1) {
            timePicker.setCurrentHour(Integer.parseInt(times[0]));
            timePicker.setCurrentMinute(Integer.parseInt(times[1]));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the base class untouched.
        if (item.getItemId() == R.id.action_complete) {
            Intent data = new Intent();
            // The picked time goes back under "KEY_RESULT_TIME" in the form it came in, e.g. "09:30".
            data.putExtra("KEY_RESULT_TIME", String.format("%02d:%02d", timePicker.getHour(), timePicker.getMinute()));
            getAlertController().deliverResult(Activity.RESULT_OK, data);
            getAlertController().finishPage();
        }
        return super.onOptionsItemSelected(item);
    }

}
