package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.EatinOrderListPagerAdapter;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListPagerAdapter;
import com.youzan.canyin.business.orders.common.adapter.AbsOrderListPagerAdapter;
import com.youzan.canyin.business.orders.common.contract.OrderTabContract;
import com.youzan.canyin.business.orders.common.converter.TabsConverter;
import com.youzan.canyin.business.orders.common.entity.OrderCategorySet;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.common.presenter.OrderTabPresenter;
import com.youzan.canyin.business.orders.common.service.PollGetUnprintOrderService;
import com.youzan.canyin.core.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders tab of the main screen: takeaway or eat-in orders, one page per order status
 * (the categories OrderTabPresenter loads for the chosen kind).
 */
public class OrderTabsFragment extends BaseFragment implements OrderTabContract.View<OrderTabContract.Presenter>,
        View.OnClickListener {

    private static final String TYPE_TAKEAWAY = "TAKEAWAY";
    private static final String TYPE_DIANCAN = "DIANCAN";

    private OrderTabContract.Presenter presenter;
    private TextView takeawayButton;
    private TextView eatinButton;
    private TabLayout statusTabs;
    private ViewPager pager;
    private View emptyView;
    private String tabType = TYPE_TAKEAWAY;
    private boolean tradeHasError;
    private final List<OrderStatusEntity> statuses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String type = TabsConverter.normalizeTabType(args.getString("EXTRA_ORDER_TAB_TYPE"));
            if (type != null) {
                tabType = type;
            }
            tradeHasError = args.getBoolean("EXTRA_TRADE_HAS_ERROR");
        }
        // The lists show how many orders are still unprinted; the polling finds them (and prints
        // those the server marks for auto-print). A second start leaves the running polling alone.
        getContext().startService(new Intent(getContext(), PollGetUnprintOrderService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_tabs, container, false);
        takeawayButton = (TextView) view.findViewById(R.id.order_tab_takeaway);
        eatinButton = (TextView) view.findViewById(R.id.order_tab_eatin);
        statusTabs = (TabLayout) view.findViewById(R.id.order_status_tabs);
        pager = (ViewPager) view.findViewById(R.id.order_pager);
        emptyView = view.findViewById(R.id.order_tabs_empty);
        takeawayButton.setOnClickListener(this);
        eatinButton.setOnClickListener(this);
        view.findViewById(R.id.order_tab_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new OrderTabPresenter(this);
        presenter.loadTabs();
        selectType(tabType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_tab_search) {
            // The search screen looks for orders of the kind shown.
            startActivity(new Intent(getContext(), OrderSearchActivity.class).putExtra("EXTRA_ORDER_TAB_TYPE", tabType));
            return;
        }
        selectType(v.getId() == R.id.order_tab_eatin ? TYPE_DIANCAN : TYPE_TAKEAWAY);
    }

    /**
     * Called through the router when the main screen is asked for another kind of orders.
     */
    public void updateTab(String normalizedType, Boolean tradeHasError) {
        this.tradeHasError = tradeHasError != null && tradeHasError;
        if (normalizedType != null && getView() != null) {
            selectType(normalizedType);
        } else if (normalizedType != null) {
            tabType = normalizedType;
        }
    }

    private void selectType(String type) {
        tabType = type;
        eatinButton.setSelected(TYPE_DIANCAN.equals(type));
        takeawayButton.setSelected(!TYPE_DIANCAN.equals(type));
        presenter.selectTab(type);
    }

    @Override
    public void setPresenter(OrderTabContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * One page per status; a null set (the load failed or the kind has no statuses) shows the
     * empty text.
     */
    @Override
    public void showCategories(OrderCategorySet categories) {
        statuses.clear();
        if (categories != null) {
            if (categories.normalCategories != null) {
                statuses.addAll(categories.normalCategories);
            }
            if (categories.moreCategories != null) {
                statuses.addAll(categories.moreCategories);
            }
        }
        emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        AbsOrderListPagerAdapter adapter = TYPE_DIANCAN.equals(tabType)
                ? new EatinOrderListPagerAdapter(getChildFragmentManager(), new ArrayList<>(statuses), tabType)
                : new TakeAwayOrderListPagerAdapter(getChildFragmentManager(), new ArrayList<>(statuses), tabType);
        pager.setAdapter(adapter);
        statusTabs.setupWithViewPager(pager);
        presenter.updateTabStatus(tradeHasError, statuses);
    }

    /**
     * Marks the page of a status that holds orders in error.
     */
    @Override
    public void showTabStatus(OrderStatusEntity status) {
        int index = statuses.indexOf(status);
        TabLayout.Tab tab = index < 0 ? null : statusTabs.getTabAt(index);
        if (tab != null) {
            tab.setText(getString(R.string.order_tab_abnormal, status.title));
        }
    }
}
