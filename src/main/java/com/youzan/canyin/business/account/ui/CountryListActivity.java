/*
 * Hosts CountryListFragment under the select-country-code title. The launching intent's extras are
 * passed through as the fragment's arguments so that the current selection reaches the list; the
 * fragment itself sets this activity's result.
 */
package com.youzan.canyin.business.account.ui;

import android.os.Bundle;

import com.youzan.canyin.business.account.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class CountryListActivity extends BackableActivity {

    private CountryListFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setToolbarTitle(getString(R.string.select_country_code));

        // getExtras() may be null; the fragment's onCreate then leaves its countryInfo unset.
        fragment = CountryListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }
}
