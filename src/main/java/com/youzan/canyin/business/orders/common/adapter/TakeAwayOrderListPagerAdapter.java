/*
 * Builds one order-list page per entry in statusList. Each page is a new CommonOrderListFragment
 * whose arguments carry that entry's type and status, plus the tabType shared by every page. Both
 * statusList and tabType are passed to the base adapter's constructor and then read back here as
 * inherited fields.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.ui.CommonOrderListFragment;

import java.util.List;

public class TakeAwayOrderListPagerAdapter extends AbsOrderListPagerAdapter {

    public TakeAwayOrderListPagerAdapter(FragmentManager fm, List<OrderStatusEntity> statusList, String tabType){
        super(fm, statusList, tabType);
    }

    @Override
    protected AbsOrderListFragment createFragment(int position) {
        CommonOrderListFragment fragment = CommonOrderListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ORDER_TYPE", statusList.get(position).type);
        bundle.putString("EXTRA_ORDER_STATUS", statusList.get(position).status);
        bundle.putString("EXTRA_ORDER_TAB_TYPE", tabType);
        // The values go in through setArguments rather than through constructor parameters, so
        // they survive when the framework recreates the fragment from saved state.
        fragment.setArguments(bundle);
        return fragment;
    }
}
