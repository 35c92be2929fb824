/*
 * Creates one EatinOrderListFragment per order status entry for a view pager. The fragment
 * arguments carry the entry's type and status and the adapter-wide business type. The list and
 * business type are handed to the base class, which supplies statusList and businessType.
 */
package com.youzan.canyin.business.orders.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.business.orders.common.adapter.AbsOrderListPagerAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.ui.EatinOrderListFragment;

import java.util.List;

/**
 * EatinOrderListFragment 的 PagerAdapter
 */
public class EatinOrderListPagerAdapter extends AbsOrderListPagerAdapter {

    public EatinOrderListPagerAdapter(FragmentManager fm, List<OrderStatusEntity> list, String businessType) {
        super(fm, list, businessType);
    }

    @Override
    protected AbsOrderListFragment createFragment(int i) {
        // i indexes statusList directly, so it must lie in 0..size-1; a fresh fragment is built on
        // each call.
        AbsOrderListFragment fragment = EatinOrderListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ORDER_TYPE", statusList.get(i).type);
        bundle.putString("EXTRA_ORDER_STATUS", statusList.get(i).status);
        // businessType goes under the same tab-type key that PhoneRemoteCall uses for the tabs
        // fragment.
        bundle.putString("EXTRA_ORDER_TAB_TYPE", businessType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
