/*
 * Creates one eat-in order list fragment for each pager page, one page per order status entry.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.ui.EatinOrderListFragment;

import java.util.List;

public class EatinOrderListPagerAdapter extends AbsOrderListPagerAdapter {
    public EatinOrderListPagerAdapter(FragmentManager fm, List<OrderStatusEntity> statusEntities, String type) {
        super(fm, statusEntities, type);
    }

    @Override
    protected AbsOrderListFragment createFragment(int position) {
        // Passes the type and status of the status entry at this page, plus the inherited
        // businessType, as string arguments under fixed keys. position must index into statusList.
        Bundle data = new Bundle();

        EatinOrderListFragment fragment = EatinOrderListFragment.newInstance();
        data.putString("EXTRA_ORDER_TYPE", statusList.get(position).type);
        data.putString("EXTRA_ORDER_STATUS", statusList.get(position).status);
        data.putString("EXTRA_ORDER_TAB_TYPE", businessType);
        fragment.setArguments(data);
        return fragment;
    }
}
