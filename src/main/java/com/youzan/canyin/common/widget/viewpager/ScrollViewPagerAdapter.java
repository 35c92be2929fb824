/*
 * Pager adapter that reports Integer.MAX_VALUE pages and maps each position onto the supplied
 * image list by remainder, so paging seems endless. The pages reuse the same ImageView instances,
 * so each image view serves many positions.
 */
package com.youzan.canyin.common.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewPager 适配器(无限循环)
 */
public class ScrollViewPagerAdapter extends PagerAdapter {

    /**
     * 广告滚动指示
     */
    private List<ImageView> indicators;
    /**
     * 广告条目
     */
    private List<ImageView> pageViews;

    public ScrollViewPagerAdapter(List<ImageView> indicators, List<ImageView> pageViews) {
        this.indicators = indicators;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        //实现ViewPager可无限滑动
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // addView throws if the view already has a parent, as happens when a reused image is
        // requested again. The catch absorbs that, and the existing view is returned.
        try {
            ((ViewPager) container).addView(pageViews.get(position % pageViews.size()), 0);
        } catch (Exception e) {

        }
        // pageViews must be non-empty; for example, 3 views and position 4 give view 1.
        return pageViews.get(position % pageViews.size());
    }
}
