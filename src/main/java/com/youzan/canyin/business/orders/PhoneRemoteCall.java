/*
 * Static @Call-annotated entry points that create and update the order tabs fragment, open the
 * eat-in order detail screen, and post an order refresh event. The tab type string goes raw into
 * the fragment's arguments when it is created, but is normalized through TabsConverter when an
 * existing fragment is updated.
 */
package com.youzan.canyin.business.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.youzan.canyin.business.orders.common.converter.TabsConverter;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.ui.EatinOrderDetailActivity;
import com.youzan.canyin.business.orders.ui.OrderTabsFragment;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.router.annotation.Call;

public class PhoneRemoteCall {

    @Call
    public static void updateOrderTabFragment(BaseFragment fragment, String normalizedType, Boolean tradeHasError) {
        // Any fragment that is not an OrderTabsFragment, including null, is ignored and the call
        // does nothing.
        if (fragment instanceof OrderTabsFragment) {
            ((OrderTabsFragment) fragment).updateTab(TabsConverter.normalizeTabType(normalizedType), tradeHasError);
        }
    }

    @Call
    public static void gotoEatinOrderDetail(Context context, String tableNo, String dianCanId) {
        Intent intent = new Intent(context, EatinOrderDetailActivity.class);
        // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a second
        // copy; the extra keys are plain literals, so the reading side must use the same names.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_DIANCAN_ID", dianCanId);
        intent.putExtra("EXTRA_TABLE_NO", tableNo);
        context.startActivity(intent);
    }

    @Call
    public static void notifyOrderRefresh() {
        // The event carries a null payload and acts only as a signal to subscribers.
        EventUtils.post(new OrderActionNotificationEvent<>(null));
    }

    @Call
    public static Fragment newInstanceOrderTab(String normalizedType, Boolean tradeHasError) {
        Bundle arg = new Bundle();
        arg.putString("EXTRA_ORDER_TAB_TYPE", normalizedType);
        // putBoolean takes a primitive, so a null tradeHasError throws NullPointerException on
        // unboxing.
        arg.putBoolean("EXTRA_TRADE_HAS_ERROR", tradeHasError);
        OrderTabsFragment orderTabsFragment = new OrderTabsFragment();
        orderTabsFragment.setArguments(arg);
        return orderTabsFragment;
    }
}
