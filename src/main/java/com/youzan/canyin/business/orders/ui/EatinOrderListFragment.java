/*
 * Lists dine-in orders for one tab on top of AbsOrderListFragment. The tab type and an optional
 * order status are read from the arguments; the tab type becomes the query key and the status a
 * filter. Refresh, and any order-action event while the tab is visible, query by tab with that
 * filter. loadMore queries with the filter alone. The adapter's click listener shares the
 * presenter and the base class's print callback.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.canyin.business.orders.adapter.EatinOrderListAdapter;
import com.youzan.canyin.business.orders.common.contract.EatinOrderListContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.presenter.EatinOrderListPresenter;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.listener.EatinOrderListClickListener;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EatinOrderListFragment extends AbsOrderListFragment<EatinOrderEntity> implements EatinOrderListContract.View {

    protected EatinOrderListContract.Presenter presenter;

    /**
     * Stays null when the argument is absent, and is then sent as a null query key.
     */
    protected String tabType;
    private String orderStatus;

    public static EatinOrderListFragment newInstance() {
        return new EatinOrderListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before the arguments are read. It gets its query values later
        // through the getters.
        presenter = new EatinOrderListPresenter(EatinOrderListFragment.this);

        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("EXTRA_ORDER_TAB_TYPE")) {
                tabType = bundle.getString("EXTRA_ORDER_TAB_TYPE");
            }
            if (bundle.containsKey("EXTRA_ORDER_STATUS")) {
                orderStatus = bundle.getString("EXTRA_ORDER_STATUS");
            }
        }

        // Paired with the unregister in onDestroy.
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean shouldLoadOnShow() {
        return true;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        // With no status, an empty map is sent and nothing is filtered.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(orderStatus)) {
            map.put("orderStatus", orderStatus);
        }
        return map;
    }

    @Override
    protected String getQueryKey() {
        return tabType;
    }

    @Override
    public String getFragmentName() {
        return "EatinOrderListFragment";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderActionNotificationEvent event) {
        // Only the tab the user sees reloads, so hidden tabs skip the query.
        if (getUserVisibleHint()) {
            presenter.queryOrdersByTabFiltered(getQueryKey(), getQueryParams());
        }
    }

    @Override
    protected boolean isUnprintEnabled() {
        return true;
    }

    @Override
    public void setPresenter(EatinOrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void startRefreshing() {
        showRefreshing();
    }

    @Override
    public void stopRefreshing() {
        hideRefreshing();
    }

    @Override
    public void showOrderList(List<EatinOrderEntity> orders, int page, boolean hasNext, boolean isFirstPage) {
        showData(orders, page, hasNext, isFirstPage);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    protected TitanAdapter<EatinOrderEntity> createAdapter() {
        EatinOrderListAdapter adapter = new EatinOrderListAdapter();
        adapter.setShowInterval(true);
        // Order clicks go to a listener that shares this fragment's presenter and the base class's
        // print callback.
        adapter.setClickListener(new EatinOrderListClickListener(getContext(), presenter, getPrintCallback()));
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Paging sends only the filter, without the tab key.
        presenter.queryOrdersFiltered(getQueryParams());
    }

    @Override
    protected void refreshData() {
        presenter.queryOrdersByTabFiltered(getQueryKey(), getQueryParams());
    }

    @Override
    protected void showEmptyState(boolean show) {

    }
}
