/*
 * Builds a three-page pager through the hooks of CommonBasePagerFragment: addPageTitles fills
 * titles, createAdapter gives that list to CouponPagerAdapter, and bindAdapter attaches the
 * adapter to viewPager. The options menu reuses the shared menu item with a new title.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.adapter.CouponPagerAdapter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.qrcode.CommonBasePagerFragment;

/**
 * One page of coupons per state (not started, ongoing, ended); the menu creates a coupon.
 */
public class CouponMainFragment extends CommonBasePagerFragment {

    private CouponPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    protected void addPageTitles() {
        // The titles are added in this order, and this same list is what createAdapter passes to
        // the pager adapter.
        titles.add(getString(R.string.coupon_view_pager_title_not_started));
        titles.add(getString(R.string.coupon_view_pager_title_ongoing));
        titles.add(getString(R.string.coupon_view_pager_title_ended));
    }

    @Override
    protected void createAdapter() {
        adapter = new CouponPagerAdapter(getContext(), getChildFragmentManager(), titles);
    }

    @Override
    protected void bindAdapter() {
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.common_menu).setTitle(R.string.coupon_add);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.common_menu) {
            // No argument is passed, so CouponDetailFragment starts with a null coupon and creates
            // one.
            CommonFragmentActivityHandler.newBuilder(CouponDetailFragment.class).start(getContext());
            // Returning true marks the item as handled; any other item goes to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
