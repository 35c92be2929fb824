/*
 * Base for fragments that show a swipe-to-refresh, load-more list of orders with an
 * unprinted-order banner above it. Subclasses supply the adapter, the query and the paging through
 * the abstract hooks. onCreateView binds the views, and onViewCreated builds the adapter and wires
 * pull-to-refresh and load-more to refreshData and loadMore. Subclasses then report results
 * through showData. The banner count comes from PrintRecordManager when the view is made, and
 * after that from UnprintOrderEvent posts. printCallback is one shared handler that turns print
 * results into toasts.
 */
package com.youzan.canyin.business.orders.common.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.PrintRecordManager;
import com.youzan.canyin.business.orders.common.component.UnprintOrderView;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.common.event.UnprintOrderEvent;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.widget.list.FooterView;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表fragment基类
 *
 */
public abstract class AbsOrderListFragment<T> extends BaseDataFragment {
    protected TitanRecyclerView recyclerView;
    protected View emptyView;
    protected UnprintOrderView unprintOrderView;
    protected SwipeRefreshLayout refreshLayout;
    protected TitanAdapter<T> adapter;

    private boolean initialLoadDone = false;

    /**
     * Both outcomes dismiss the loading dialog, so a caller that shows one before printing can
     * pass this callback and count on it closing.
     */
    private PrintCallback printCallback = new PrintCallback() {
        @Override
        public void onSuccess() {
            ToastUtil.showToastWithResId(getActivity(), R.string.order_print_success);
            hideLoadingDialog();
        }

        @Override
        public void onFailure() {
            ToastUtil.showToastWithResId(getActivity(), R.string.order_print_failure);
            hideLoadingDialog();
        }
    };

    /**
     * Called from showData with true when the new data is null or empty, whatever the action.
     */
    abstract protected void showEmptyState(boolean isEmpty);

    abstract protected boolean isRefreshEnabled();

    /**
     * Checked by loadData. When it returns false, the first load is left to the subclass.
     */
    abstract protected boolean shouldLoadOnShow();

    abstract protected HashMap<String, String> getQueryParams();

    abstract protected String getQueryKey();

    abstract protected TitanAdapter<T> createAdapter();

    abstract protected void loadMore();

    abstract protected void refreshData();

    abstract protected boolean isUnprintEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.trades_list_container);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);

        unprintOrderView = (UnprintOrderView) view.findViewById(R.id.unprint_order);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.trades_list);
        // Rows slide in from the right, and the 700 ms remove duration keeps removals visible.
        SlideInRightAnimator animator = new SlideInRightAnimator();
        animator.setRemoveDuration(700);
        recyclerView.setItemAnimator(animator);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A transparent 20 dp divider only adds space between rows.
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.transparent))
                .size(ViewUtil.dpToPx(getContext(), 20.0F))
                .build());
        // The adapter is created here, after the views exist. So adapter is null until
        // onViewCreated, and showData, indexOfOrder and clearOrders need the view created first.
        adapter = createAdapter();
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.orders_empty_list_layout, recyclerView, false);
        adapter.setEmptyView(emptyView);
        adapter.setFooterView(FooterView.createDefault(recyclerView));
        recyclerView.setAdapter(adapter);

        // 处理刷新
        refreshLayout.setEnabled(isRefreshEnabled());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        recyclerView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Seeds the banner with the current count so it is right before any UnprintOrderEvent
        // arrives.
        updateUnprintCount(PrintRecordManager.getInstance(getContext()).getUnprintCount());
    }

    @Override
    protected void loadData() {
        // loadData is inherited from BaseDataFragment. When shouldLoadOnShow is false it does
        // nothing and initialLoadDone stays false.
        if (shouldLoadOnShow()) {
            refreshData();
            initialLoadDone = true;
        }
    }

    /**
     * The action chooses the update: 161 replaces the adapter data and scrolls to the top, while
     * 162 and 163 only notify the adapter. Any other value changes just the load-more flag and the
     * empty state. When hasResult is false the data change is skipped, but 161 still scrolls to
     * the top. For example, showData(list, 161, true, false) puts list in the adapter, turns
     * load-more off and returns to row 0.
     */
    protected void showData(List<T> data, int action, boolean hasResult, boolean hasMore) {
        recyclerView.setHasMore(hasMore);
        showEmptyState(data == null || data.isEmpty());
        switch (action) {
            case 161:
                if (hasResult) {
                    adapter.setData(data);
                }
                // The scroll is posted so it runs after the current pass, once the new data has
                // been handed to the view.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                });
                break;
            case 162:
            case 163:
                if (hasResult) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    protected void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    protected void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Scans the rows linearly by order number and returns -1 when no row matches. Every item is
     * cast to OrderEntity, so this fits only subclasses whose T is OrderEntity.
     */
    public int indexOfOrder(String orderNo) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderEntity o = (OrderEntity) adapter.getItem(i);
            if (orderNo.equals(o.fullOrderInfo.mainOrderInfo.orderNo)) {
                return i;
            }
        }
        return -1;
    }

    public void clearOrders() {
        adapter.clearData();
    }

    public PrintCallback getPrintCallback() {
        return printCallback;
    }

    /**
     * Does nothing when isUnprintEnabled is false, leaving the banner as the layout set it.
     * Otherwise a count of 0 hides the banner and any other count shows it.
     */
    private void updateUnprintCount(int count) {
        if (isUnprintEnabled()) {
            unprintOrderView.setCount(count);
            if (count == 0) {
                unprintOrderView.setVisibility(View.GONE);
            } else {
                unprintOrderView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * EventBus delivers the event on the main thread, so the banner can be changed directly. The
     * fragment receives it only while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnprintOrderEvent(UnprintOrderEvent event) {
        updateUnprintCount(event.count);
    }
}
