package com.youzan.canyin.business.main.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.app.ui.AppFragment;
import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.main.common.presenter.MainPresenter;
import com.youzan.canyin.business.overview.ui.OverviewFragment;
import com.youzan.canyin.common.view.CyTabIndicatorItem;
import com.youzan.canyin.core.base.activity.BaseTabHostActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.view.TabIndicatorItem;
import com.youzan.router.Navigator;

/**
 * The main screen (canyin://app/main): the shop overview, the orders and the app centre as tabs.
 * EXTRA_GOTO_TAB picks the tab; EXTRA_CREATE_GOODS opens goods creation on top; back twice leaves.
 */
public class TabMainActivity extends BaseTabHostActivity {

    public static final String EXTRA_GOTO_TAB = "EXTRA_GOTO_TAB";
    public static final String EXTRA_CREATE_GOODS = "EXTRA_CREATE_GOODS";
    public static final String TAB_CONTENT_SHOP = "TAB_CONTENT_SHOP";
    public static final String TAB_CONTENT_TRADE = "TAB_CONTENT_TRADE";
    public static final String TAB_CONTENT_APP = "TAB_CONTENT_APP";
    /** The order list the orders tab opens on, and whether it marks orders in error. */
    public static final String EXTRA_ORDER_TAB_TYPE = "EXTRA_ORDER_TAB_TYPE";
    public static final String EXTRA_TRADE_HAS_ERROR = "EXTRA_TRADE_HAS_ERROR";

    private static final String[] TABS = {TAB_CONTENT_SHOP, TAB_CONTENT_TRADE, TAB_CONTENT_APP};

    private MainPresenter presenter;
    private BaseFragment orderTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MainPresenter(this);
        presenter.init();

        Intent intent = getIntent();
        orderTabFragment = (BaseFragment) Navigator.invoke("newInstanceOrderTab",
                intent.getStringExtra(EXTRA_ORDER_TAB_TYPE), intent.getBooleanExtra(EXTRA_TRADE_HAS_ERROR, false));
        addTab(OverviewFragment.newInstance(), R.string.tab_main_title_shop, R.drawable.tab_ic_shop);
        addTab(orderTabFragment, R.string.tab_main_title_trade, R.drawable.tab_ic_trade);
        addTab(AppFragment.newInstance(), R.string.tab_main_title_app, R.drawable.tab_ic_app);
        selectTab(tabIndex(intent));

        presenter.checkAppVersion();
        presenter.handleEmergency();
        if (intent.getBooleanExtra(EXTRA_CREATE_GOODS, false)) {
            presenter.openCreateGoods();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabIndex(intent));
        if (TAB_CONTENT_TRADE.equals(intent.getStringExtra(EXTRA_GOTO_TAB))) {
            Navigator.invoke("updateOrderTabFragment", orderTabFragment,
                    intent.getStringExtra(EXTRA_ORDER_TAB_TYPE), intent.getBooleanExtra(EXTRA_TRADE_HAS_ERROR, false));
        }
        if (intent.getBooleanExtra(EXTRA_CREATE_GOODS, false)) {
            presenter.openCreateGoods();
        }
    }

    /**
     * The tab EXTRA_GOTO_TAB names, the selected one when it names none.
     */
    private int tabIndex(Intent intent) {
        String tab = intent.getStringExtra(EXTRA_GOTO_TAB);
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tab)) {
                return i;
            }
        }
        return getSelectedIndex();
    }

    @Override
    protected TabIndicatorItem newTabIndicator() {
        return new CyTabIndicatorItem(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPageShown(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPageShown(false);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
