/*
 * Order search screen that shows either an eat-in or a takeaway search list, depending on
 * EXTRA_ORDER_TAB_TYPE. onCreate reads that type and the initial query from SearchManager.QUERY
 * and adds the matching fragment. getSearchHint and onSearch switch on the same type to pick the
 * hint and to forward the query. Only the takeaway fragment receives live text changes.
 */
package com.youzan.canyin.business.orders.ui;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.core.base.activity.SearchableActivity;

public class OrderSearchActivity extends SearchableActivity {

    private SearchTakeAwayOrderListFragment takeAwayFragment;
    private SearchEatinOrderListFragment eatinFragment;
    private String orderTabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        String key = getIntent().getStringExtra(SearchManager.QUERY);
        orderTabType = getIntent().getStringExtra("EXTRA_ORDER_TAB_TYPE");
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

        // "DIANCAN" selects the eat-in list, while "TAKEAWAY" and "CATERING_QRCODE" share the
        // takeaway list; any other value adds no fragment and leaves both fields null.
        switch (orderTabType) {
            case "DIANCAN":
                eatinFragment = SearchEatinOrderListFragment.newInstance(key);
                mTransaction.replace(R.id.common_fragment_container, eatinFragment).commit();
                break;
            case "TAKEAWAY":
            case "CATERING_QRCODE":
                takeAwayFragment = SearchTakeAwayOrderListFragment.newInstance(key);
                mTransaction.replace(R.id.common_fragment_container, takeAwayFragment).commit();
                break;
        }
    }

    @Override
    protected String getSearchHint() {
        // Sets the search text size as a side effect each time the hint is requested.
        setSearchTextSize(12f);
        switch (orderTabType) {
            case "DIANCAN":
                return getString(R.string.eatin_order_list_search_hint);
            case "TAKEAWAY":
            case "CATERING_QRCODE":
                return getString(R.string.trades_list_search_hint);
            default:
                // An unrecognised tab type gets an empty hint.
                return "";
        }
    }

    @Override
    protected void onSearch(String query) {
        // Forwards the query to the fragment created in onCreate for this type; the other fragment
        // field stays null.
        switch (orderTabType) {
            case "DIANCAN":
                eatinFragment.search(query);
                break;
            case "TAKEAWAY":
            case "CATERING_QRCODE":
                takeAwayFragment.search(query);
                break;
        }

    }

    @Override
    protected boolean onQueryChanged(String query) {
        // The null check is needed because takeAwayFragment exists only for the two takeaway
        // types, so eat-in search receives no live text changes.
        if (takeAwayFragment != null)
            takeAwayFragment.onSearchTextChanged(query);
        return super.onQueryChanged(query);
    }
}
