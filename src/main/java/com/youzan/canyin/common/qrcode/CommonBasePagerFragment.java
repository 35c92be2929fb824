/*
 * Base fragment for a tabbed pager screen. onCreateView inflates a layout holding a ViewPager and
 * a tab strip, then calls the subclass hooks addPageTitles, createAdapter and bindAdapter in that
 * order. After that it attaches and styles the strip and shows page 0. The fragment registers
 * itself with the strip as the page-change listener and acts only on page selection. Subclasses
 * supply the titles and the adapter.
 */
package com.youzan.canyin.common.qrcode;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.view.PagerSlidingTabStrip;
import com.youzan.canyin.core.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBasePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    /**
     * Created empty in onCreate; subclasses may fill it in addPageTitles.
     */
    protected List<String> titles;

    /**
     * Runs after bindAdapter, so the pager already has its adapter when the strip is attached to
     * it.
     */
    protected void setupTabStrip() {
        Resources resources = getResources();
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(resources.getDimensionPixelSize(R.dimen.psts_text_size));
        tabStrip.setTextColor(resources.getColor(R.color.pager_sliding_tab_strip_normal_text));
        tabStrip.setSelectedTextColor(resources.getColor(R.color.pager_sliding_tab_strip_selected_text));
        // Page events reach this fragment through the strip's listener slot.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the pager to the page the strip reports as selected.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public String getFragmentName() {
        return "CommonBasePagerFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allocated here because onCreate runs before onCreateView, where addPageTitles may add to
        // it.
        titles = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_base_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.common_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.common_pager_tabs);

        // Titles come first so createAdapter can pass them to the adapter, and the adapter is
        // bound before setupTabStrip reads the pager.
        addPageTitles();
        createAdapter();
        bindAdapter();
        setupTabStrip();
        viewPager.setCurrentItem(0);

        return view;
    }

    protected abstract void addPageTitles();

    protected abstract void createAdapter();

    protected abstract void bindAdapter();


}
