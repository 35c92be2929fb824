/*
 * Shows a list that fills page by page from a lister. onActivityCreated makes the lister, and
 * setLister resets it, clears the adapter and loads the first page. Pulling down repeats setLister
 * with the same lister, and reaching the end asks for the next page. Each page is appended to the
 * adapter, and the list keeps offering more only while the lister reports hasMore. Only one load
 * runs at a time, since loadNextPage and onDestroyView drop the previous subscription.
 */
package com.youzan.canyin.core.base.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.lister.RxCommonLister;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A list that loads its pages through a {@link RxCommonLister}: the first page when the view is
 * created or the list is pulled down, the next one when it is scrolled to the end, until the
 * lister has no more.
 */
public abstract class BaseEndlessRecyclerViewFragment<T> extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;

    private TitanRecyclerView recyclerView;

    private TitanAdapter<T> adapter;

    private RxCommonLister<? extends BaseResponse, T> lister;

    private Subscription loading;

    public abstract TitanAdapter<T> createAdapter();

    public abstract RxCommonLister<? extends BaseResponse, T> createLister() throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_fragment_endless_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.core_refresh_layout);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.core_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                BaseEndlessRecyclerViewFragment.this.onItemClick(position, adapter.getItem(position));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reuses the current lister: its paging is reset and the list starts
                // over from the first page.
                setLister(lister);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and list views already exist when the first page
        // loads.
        try {
            setLister(createLister());
        } catch (Exception e) {
            // If the lister can't be made, it stays null and the list stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            // Stops delivery of a page that is still loading, so its callbacks don't touch the
            // views being dropped.
            loading.unsubscribe();
        }
        super.onDestroyView();
    }

    public TitanAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Starts the list again from the first page of this lister.
     */
    public void setLister(RxCommonLister<? extends BaseResponse, T> lister) {
        this.lister = lister;
        // A null lister is stored, but the list keeps its current items and nothing loads.
        if (lister == null) {
            return;
        }
        lister.reset();
        adapter.clearData();
        loadNextPage();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    private void loadNextPage() {
        if (loading != null) {
            // A new load replaces one in flight and the older page's result is never delivered; a
            // pull-down during a load-more leaves only the refreshed first page.
            loading.unsubscribe();
        }
        loading = lister.load(getContext()).subscribe(new Action1<List<T>>() {
            @Override
            public void call(List<T> items) {
                refreshLayout.setRefreshing(false);
                onDataLoaded(items);
                // hasMore is read after the page was added, so loading at the end of the list
                // stops once the lister has no further pages.
                recyclerView.setHasMore(lister.hasMore());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                // After a failed load no more pages are requested until the list is refreshed.
                recyclerView.setHasMore(false);
            }
        });
    }

    /**
     * A page arrived; its items are added at the end of the list.
     */
    protected void onDataLoaded(List<T> items) {
        adapter.addDataEnd(items);
    }

    protected void onItemClick(int position, T item) {
    }
}
