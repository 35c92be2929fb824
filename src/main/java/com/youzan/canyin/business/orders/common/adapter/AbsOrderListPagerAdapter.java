/*
 * Pager adapter that gives one fragment per order status, titled with the status title and its
 * count.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;

import java.util.List;

public abstract class AbsOrderListPagerAdapter extends FragmentStatePagerAdapter {
    protected List<OrderStatusEntity> statusList;
    /**
     * The constructor always overwrites this default.
     */
    protected String businessType = "TAKEAWAY";

    public AbsOrderListPagerAdapter(FragmentManager fm, List<OrderStatusEntity> statusList, String businessType) {
        super(fm);
        this.statusList = statusList;
        this.businessType = businessType;
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on each data change, so titles and
     * fragments refresh.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A positive count is appended, e.g. num 3 gives "title(3)"; a count of zero or below shows
     * the bare title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (statusList.get(position).num > 0) {
            return statusList.get(position).title + "(" + statusList.get(position).num + ")";
        } else {
            return statusList.get(position).title;
        }
    }

    @Override
    public int getCount() {
        return statusList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    protected abstract AbsOrderListFragment createFragment(int position);
}
