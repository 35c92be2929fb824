/*
 * Base for paged revenue lists. It inflates a refreshable list, sets up a QuickAdapter whose item
 * binding, item clicks and page loading are left to subclasses, and creates the WalletService they
 * call. The first load, load-more and pull-to-refresh all end in loadPage. Refresh first resets
 * page to 1 and hasMore to true.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CommonRevenueListFragment<T> extends BaseDataFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging state shared with subclasses: pages start at 1 with 20 items each, and nothing in
     * this class advances page or clears hasMore.
     */
    protected int pageSize = 20;
    protected int page = 1;
    protected boolean hasMore = true;
    protected WalletService walletService;
    /**
     * Request parameters for subclasses; never assigned here, so it stays null until a subclass
     * sets it.
     */
    protected HashMap<String, String> params;
    protected TitanRecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected QuickAdapter<T> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_revenue_list, container, false);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.fragment_revenue_list_titan);
        refreshLayout = (SwipeRefreshLayout) ViewUtil.findViewSafe(view, R.id.swipe);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(activity).sizeResId(R.dimen.line_size).colorResId(R.color.divider).build());
        // Every row uses the same item layout and the list starts empty; subclasses only fill the
        // holder.
        recyclerView.setAdapter(adapter = new QuickAdapter<T>(R.layout.fragment_revenue_list_item, new ArrayList<T>()) {
            @Override
            public void convert(AutoViewHolder h, int position, T item) {
                CommonRevenueListFragment.this.bindItem(h, position, item);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        // The adapter shows this view when it has no items.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.wallet_empty_layout, recyclerView, false));
        recyclerView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end asks for the next page through the same loadPage as the
                // first load.
                loadPage();
            }
        });
        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                CommonRevenueListFragment.this.onItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void loadData() {
        loadPage();
    }

    @Override
    public void onRefresh() {
        // Paging is reset before reloading so the refresh fetches the first page again.
        this.page = 1;
        this.hasMore = true;
        loadPage();
    }

    protected abstract void onItemClick(RecyclerView parent, View view, int position, long id);

    protected abstract void bindItem(AutoViewHolder h, int position, T item);

    /**
     * Must fetch the page described by page and pageSize; it is called for the first load, for
     * refresh and for each load-more.
     */
    protected abstract void loadPage();
}
