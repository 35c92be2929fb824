/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each position adds or removes the view at
 * that list index, and the view itself is the page key, so isViewFromObject only needs an identity
 * comparison.
 */
package com.youzan.canyin.business.launcher.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The list's own view is added, so a page must be removed by destroyItem before it is
        // instantiated again, because an Android view can have only one parent.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
