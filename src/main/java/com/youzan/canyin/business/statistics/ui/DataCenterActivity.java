/*
 * Hosts the revenue and trade overview screens behind a bottom radio tab and swaps them into a
 * shared container through YodaFragmentManager. The tab listener is registered before a button is
 * checked, so the check in onCreate itself shows the first fragment. The trade tab starts selected
 * only when the launching router URL matches the trade overview route. Otherwise the revenue tab
 * starts selected.
 */
package com.youzan.canyin.business.statistics.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.core.base.YodaFragmentManager;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.router.annotation.Nav;

@Nav
public class DataCenterActivity extends BackableActivity {
    /**
     * Created in onCreate before any tab can be checked, because showFragment depends on it.
     */
    private YodaFragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_datacenter_activity);

        fragmentManager = new YodaFragmentManager(getSupportFragmentManager());

        final RadioButton revenue = (RadioButton) findViewById(R.id.statistics_revenue_overview);
        final RadioButton trade = (RadioButton) findViewById(R.id.statistics_trade_overview);

        RadioGroup bottomTab = (RadioGroup) findViewById(R.id.statistics_bottom_tab);
        bottomTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Any id other than the trade tab, including an unexpected one, falls back to the
                // revenue fragment.
                Class<? extends Fragment> fragmentClass = checkedId == R.id.statistics_revenue_overview ? RevenueOverviewFragment.class :
                        (checkedId == R.id.statistics_trade_overview ? TradeOverviewFragment.class : RevenueOverviewFragment.class);
                showFragment(fragmentClass);
            }
        });
        // This must stay after setOnCheckedChangeListener. Checking a button earlier would not
        // fire the listener, and no fragment would be shown.
        if (isTradeOverviewRequested()) {
            trade.setChecked(true);
        } else {
            revenue.setChecked(true);
        }
    }

    @Override
    protected int getBackButtonStyle() {
        return 0;
    }

    private boolean isTradeOverviewRequested() {
        // A missing extra yields null. TextUtils.equals then returns false, so the revenue tab is
        // used.
        String origin = getIntent().getStringExtra("router_url");
        return TextUtils.equals(origin, "canyin://statistics/trade_overview");
    }

    private void showFragment(Class<? extends Fragment> clazz) {
        fragmentManager.showFragment(clazz, R.id.common_fragment_container, null);
    }
}
