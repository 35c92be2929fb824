/*
 * Shows takeaway order search results for a free-text keyword. The keyword from newInstance is
 * kept apart from the live keyword and copied over in onViewCreated, which starts the first
 * search. Each search clears the list and asks the presenter, under the inherited tab key, for
 * orders matching only the keyword, dropping the parent's status, type and store filters. Clearing
 * the search box empties the list without a request. Refresh and load-on-show are off, and item
 * updates are ignored here.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.listener.TakeAwayOrderClickListener;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;

/**
 * Description: 外卖平台订单搜索结果页
 */
public class SearchTakeAwayOrderListFragment extends TakeAwayOrderListFragment {
    private static final String STATE_IS_MULTISTORE = "state_is_multistore";

    private String keyword = "";
    private String initialKeyword = "";

    /**
     * Saved to and restored from the instance state bundle; it is false unless a saved bundle says
     * otherwise.
     */
    private boolean isMultiStore;

    public static SearchTakeAwayOrderListFragment newInstance(String keyword) {
        SearchTakeAwayOrderListFragment fragment = new SearchTakeAwayOrderListFragment();
        fragment.initialKeyword = keyword;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!StringUtil.isEmpty(initialKeyword)) {
            keyword = initialKeyword;
            search(initialKeyword);
        }
        if (emptyView != null) {
            ImageView ivEmptyImage = ViewUtil.findViewSafe(emptyView, R.id.empty_list_image);
            ivEmptyImage.setImageResource(R.drawable.orders_search_empty_list_bg);
        }
    }

    /**
     * Left empty, so showOrderUpdate no longer reloads or removes rows on this page; bus events
     * still reach the parent's private handler directly.
     */
    @Override
    protected void onOrderItemClicked(OrderEntity orderView) {
    }

    @Override
    protected TitanAdapter<OrderEntity> createAdapter() {
        TakeAwayOrderListAdapter adapter = new TakeAwayOrderListAdapter();
        adapter.setClickListener(new TakeAwayOrderClickListener(getContext(), presenter, getPrintCallback()));
        return adapter;
    }

    @Override
    protected void showEmptyState(boolean isEmpty) {
    }

    @Override
    protected boolean isUnprintEnabled() {
        // 禁用标记未打印搜索
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isMultiStore = savedInstanceState.getBoolean(STATE_IS_MULTISTORE, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_MULTISTORE, isMultiStore);
    }

    @Override
    public String getFragmentName() {
        return "SearchTakeAwayOrderListFragment";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean shouldLoadOnShow() {
        return false;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("use_has_next", "true");

        return params;
    }

    @Override
    public void onStart() {
        // Set before super.onStart() so the flag is already in place when the base class runs; it
        // is true only once a keyword exists.
        if (TextUtils.isEmpty(keyword)) {
            dataRequested = false;
        } else {
            dataRequested = true;
        }
        super.onStart();
    }

    public void search(String searchWord) {
        // An empty word does nothing; only a non-empty word replaces keyword and reloads.
        if (!"".equals(searchWord)) {
            keyword = searchWord;
            clearOrders();
            presenter.loadOrdersByFilter(getQueryKey(), getQueryParams());
        }
    }

    public void onSearchTextChanged(String text) {
        // Only an emptied box acts: keyword is reset, rows are cleared and the adapter redrawn.
        // Non-empty text waits for an explicit search call.
        if (TextUtils.isEmpty(text)) {
            keyword = "";
            clearOrders();
            adapter.notifyDataSetChanged();
        }
    }
}
