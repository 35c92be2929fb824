package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class TimeRepeatActivity extends BackableActivity {

    private TimeRepeatFragment repeatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setToolbarTitle(getString(R.string.wm_time_repeat));
        Intent data = getIntent();
        // getIntent is dereferenced directly, so both lists may be null when the extras are
        // absent.
        repeatFragment = TimeRepeatFragment.newInstance
                (data.getStringArrayListExtra("choosen_days"), data.getStringArrayListExtra("unavailable_days"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, repeatFragment)
                .commit();
    }
}
