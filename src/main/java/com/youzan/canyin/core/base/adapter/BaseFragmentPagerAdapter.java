/*
 * Pager adapter whose page count and tab titles both come from the titles list; subclasses supply
 * each page's fragment by overriding getItem.
 */
package com.youzan.canyin.core.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 分页Item包含列表Fragment的载体
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    protected Context context;
    /**
     * 顶部分类的名称标签
     */
    protected List<String> titles;

    public BaseFragmentPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes titles is not null and position is in range.
        return titles.get(position);
    }

    /**
     * 默认返回null, 由子类提供对应标签的Fragment
     *
     * @param position 标签号
     */
    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // A null title list gives zero pages rather than failing.
        return titles != null ? titles.size() : 0;
    }
}
