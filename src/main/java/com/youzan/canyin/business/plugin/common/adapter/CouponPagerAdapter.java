/*
 * Builds the coupon list page for each tab of a pager: the tab position picks a status string and
 * a new CouponListFragment is created with it, while the titles pass straight to the base adapter.
 */
package com.youzan.canyin.business.plugin.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.business.plugin.ui.CouponListFragment;
import com.youzan.canyin.core.base.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class CouponPagerAdapter extends BaseFragmentPagerAdapter {

    public CouponPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(context, fm, titles);
    }

    @Override
    public Fragment getItem(int position) {
        String status = "";
        // Positions 0, 1 and 2 give future, on and end; any other position leaves the status as
        // the empty string.
        switch (position) {
            case 0:
                status = "future";
                break;
            case 1:
                status = "on";
                break;
            case 2:
                status = "end";
                break;
            default:
                break;
        }
        return CouponListFragment.newInstance(status);
    }
}
