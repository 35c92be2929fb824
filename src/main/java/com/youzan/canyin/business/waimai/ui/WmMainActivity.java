/*
 * Hosts the main takeaway fragment in a shared container and attaches a WmMainPresenter to it.
 * After a recreation it reuses the fragment found by its class-name tag; otherwise it creates one
 * and adds it. Activity results are passed on to that fragment.
 */
package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.prsenter.WmMainPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class WmMainActivity extends BackableActivity {
    private WmMainFragment mainFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        setTitle(R.string.wm_title);

        if (savedInstanceState != null) {
            mainFragment = (WmMainFragment) getSupportFragmentManager().findFragmentByTag(WmMainFragment.class.getSimpleName());
            // A new presenter is attached on every recreation, since the fragment comes back from
            // saved state but the presenter does not.
            new WmMainPresenter(mainFragment);
        }

        if (mainFragment == null) {
            mainFragment = WmMainFragment.newInstance();
            new WmMainPresenter(mainFragment);
            // The tag given here is the one the lookup above uses to find the fragment after
            // recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                    mainFragment, WmMainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment through this call; mainFragment is set in onCreate on both
        // paths.
        mainFragment.onActivityResult(requestCode, resultCode, data);
    }
}
