/*
 * Creates one TakeAwayOrderListFragment for each status tab. Each fragment gets an arguments
 * bundle holding that tab's type and status plus the businessType shared by all tabs.
 */
package com.youzan.canyin.business.orders.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.business.orders.common.adapter.AbsOrderListPagerAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.ui.TakeAwayOrderListFragment;

import java.util.List;

/**
 * 外卖订单页面列表Adapter
 */
public class TakeAwayOrderListPagerAdapter extends AbsOrderListPagerAdapter {

    public TakeAwayOrderListPagerAdapter(FragmentManager fm, List<OrderStatusEntity> statusList, String type) {
        super(fm, statusList, type);
    }

    @Override
    protected AbsOrderListFragment createFragment(int position) {
        TakeAwayOrderListFragment takeAwayOrderListFragment = TakeAwayOrderListFragment.newInstance();
        Bundle bundle = new Bundle();
        // The bundle keys are plain strings, and the fragment has to read its arguments under
        // these same names.
        bundle.putString("EXTRA_ORDER_TYPE", statusList.get(position).type);
        bundle.putString("EXTRA_ORDER_STATUS", statusList.get(position).status);
        bundle.putString("EXTRA_ORDER_TAB_TYPE", businessType);
        takeAwayOrderListFragment.setArguments(bundle);
        return takeAwayOrderListFragment;
    }
}
