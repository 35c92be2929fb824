package com.youzan.canyin.business.waimai.tag;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class WaiMaiTagManagerActivity extends BackableActivity {

    private WaiMaiTagManagerFragment managerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        managerFragment = WaiMaiTagManagerFragment.newInstance();
        // The fragment is added again on every create, including after a configuration change, and
        // the saved copy is replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, managerFragment)
                .commit();
        setTitle(R.string.wm_main_goods_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Incoming results are forwarded to the fragment by hand, and super is not called here.
        if (managerFragment != null) {
            managerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
