/*
 * Shows dine-in order search results by table number, using the inherited list and presenter. A
 * keyword passed to newInstance starts a search once the view exists. Each later search stores the
 * word, clears the list and asks the presenter for orders under a fixed query key, with the table
 * number and status ALL. Pull-to-refresh and load-on-show are turned off, so data arrives only
 * through search.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.EatinOrderListAdapter;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.listener.EatinOrderListClickListener;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;

/**
 * Description: 堂食订单搜索结果页
 */
public class SearchEatinOrderListFragment extends EatinOrderListFragment {

    /**
     * Current search word, read by getQueryParams and onStart; it stays empty until a search runs.
     */
    private String tableNo = "";

    public static SearchEatinOrderListFragment newInstance(String keyword) {
        SearchEatinOrderListFragment fragment = new SearchEatinOrderListFragment();
        fragment.tableNo = keyword;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated. An empty keyword shows the page without a request and
        // leaves loading to search().
        if (!StringUtil.isEmpty(tableNo)) {
            search(tableNo);
        }
        if (emptyView != null) {
            ImageView ivEmpty = ViewUtil.findViewSafe(emptyView, R.id.empty_list_image);
            ivEmpty.setImageResource(R.drawable.orders_search_empty_list_bg);
        }
    }

    @Override
    protected TitanAdapter<EatinOrderEntity> createAdapter() {
        EatinOrderListAdapter adapter = new EatinOrderListAdapter();
        adapter.setShowInterval(true);
        adapter.setClickListener(new EatinOrderListClickListener(getContext(), presenter, getPrintCallback()));
        return adapter;
    }

    @Override
    protected boolean isUnprintEnabled() {
        return false;
    }

    @Override
    public String getFragmentName() {
        return "SearchEatinOrderListFragment";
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
        params.put("tableNo", tableNo);
        params.put("orderStatus", "ALL");
        return params;
    }

    @Override
    public void onStart() {
        if (TextUtils.isEmpty(tableNo)) {
            // Set before super.onStart() so the flag is already in place when the base class runs;
            // it is true only when a table number is known.
            dataRequested = false;
        } else {
            dataRequested = true;
        }
        super.onStart();
    }

    @Override
    protected String getQueryKey() {
        return "DIANCAN";
    }

    public void search(String searchWord) {
        // An empty word is ignored and leaves the current results on screen.
        if (!"".equals(searchWord)) {
            tableNo = searchWord;
            clearOrders();
            presenter.queryOrdersByTabFiltered(getQueryKey(), getQueryParams());
        }
    }
}
