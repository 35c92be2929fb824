/*
 * Lists order search results, always with the takeaway adapter. The keyword comes from an initial
 * value or from the search box, and each non-empty search stores it, calls m() and asks the
 * presenter for data with the order type and keyword parameters. Clearing the box blanks the
 * keyword, calls m() and refreshes the adapter. Order actions leave the list untouched and the
 * delivery fee callback does nothing. isMultistore survives recreation through the saved state
 * Bundle.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.presenter.OrderListPresenter;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.business.orders.common.ui.AbsOrderListFragment;
import com.youzan.canyin.business.orders.listener.OrderClickListener;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.HashMap;

@SuppressWarnings(value = "unused")
public class SearchOrderListFragment extends AbsOrderListFragment {

    /**
     * Starts empty and is sent as the "keyword" parameter even when empty.
     */
    private String keyword = "";
    // 初始化搜索框所用的字符
    private String initialKeyword = "";
    private String orderType;
    /**
     * isMultistore is only read back from this saved state key, and it defaults to false.
     */
    private static final String STATE_MULTISTORE = "state_is_multistore";
    private boolean isMultistore;

    @Override
    public void c(Object entity) {
        onOrderSelected((OrderEntity) entity);
    }

    @Override
    protected void d(Object entity) {
        handleOrder((OrderEntity) entity);
    }

    public static SearchOrderListFragment newInstance(String initialKeyword, String orderType) {
        SearchOrderListFragment fragment = new SearchOrderListFragment();
        // The values are held in fields, not in the argument Bundle, so only this factory sets
        // them.
        fragment.initialKeyword = initialKeyword;
        fragment.orderType = orderType;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty initial keyword runs the first search once the view exists.
        if (!StringUtil.isEmpty(initialKeyword)) {
            keyword = initialKeyword;
            search(keyword);
        }
        // When b is non-null its empty-list image is replaced with the search-specific picture.
        if (b != null) {
            ((ImageView) ViewUtil.findView(b, R.id.empty_list_image)).setImageResource(R.drawable.orders_search_empty_list_bg);
        }
    }

    protected void handleOrder(OrderEntity entity) {

    }

    @Override
    protected TitanAdapter<OrderEntity> r() {
        // The takeaway adapter is used whatever orderType was given.
        TakeAwayOrderListAdapter adapter = new TakeAwayOrderListAdapter();
        adapter.a(new OrderClickListener(getContext(), f, v()));
        return adapter;
    }

    @Override
    protected void s() {
        f.a(p());
    }

    @Override
    protected void t() {
        f.a(q(), p());
    }

    @Override
    protected void a(boolean firstLoad) {

    }

    @Override
    protected boolean u() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f = new OrderListPresenter(this);
        if (savedInstanceState != null) {
            isMultistore = savedInstanceState.getBoolean(STATE_MULTISTORE, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MULTISTORE, isMultistore);
    }

    @Override
    public String n_() {
        return "SearchOrderListFragment";
    }

    @Override
    protected boolean n() {
        return false;
    }

    @Override
    protected boolean o() {
        return false;
    }

    @Override
    protected HashMap<String, String> p() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("use_has_next", "true");
        return params;
    }

    @Override
    public void onStart() {
        if (TextUtils.isEmpty(keyword)) {
            // The flag is set from whether a keyword exists before super.onStart() runs, so the
            // parent's onStart sees the new value.
            i = false;
        } else {
            i = true;
        }
        super.onStart();
    }

    @Override
    protected String q() {
        return orderType;
    }

    @SuppressWarnings(value = "unused")
    public void search(String keyword) {
        // An empty keyword is ignored, so the previous keyword and results stay.
        if (!"".equals(keyword)) {
            this.keyword = keyword;
            m();
            f.a(q(), p());
        }
    }

    @SuppressWarnings(value = "unused")
    public void onKeywordCleared(String keyword) {
        // Acts only when the box text is null or empty; notifyDataSetChanged then redraws the
        // adapter after m().
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = "";
            m();
            e.notifyDataSetChanged();
        }
    }

    public void onOrderSelected(OrderEntity entity) {

    }

    @Override
    public void a(QueryDeliveryFeeResponse responseData, OrderListPresenter.OnDeliveryFeeConfirmCallback confirmCallback) {

    }
}
