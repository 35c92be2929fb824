/*
 * Converts exhibition records from the server into items for the auto-scrolling banner. Each
 * ExhibitionEntity becomes one ViewPagerItem: itemPic becomes the image URL and h5Url becomes the
 * action URL. Title, description and click event are dropped.
 */
package com.youzan.canyin.business.overview.common;

import android.support.annotation.NonNull;

import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;
import com.youzan.canyin.common.widget.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static List<AutoScrollViewPager.ViewPagerItem> toViewPagerItems(@NonNull List<ExhibitionEntity> exhibitionEntities) {
        int size = exhibitionEntities.size();
        List<AutoScrollViewPager.ViewPagerItem> viewPagerItems = new ArrayList<>(size);
        // The output keeps the input's order and size. An empty list gives an empty list, and a
        // null element throws NullPointerException.
        for (int i = 0; i < size; i++) {
            AutoScrollViewPager.ViewPagerItem viewPagerItem = new AutoScrollViewPager.ViewPagerItem();
            viewPagerItem.imageUrl = exhibitionEntities.get(i).itemPic;
            viewPagerItem.actionUrl = exhibitionEntities.get(i).h5Url;
            viewPagerItems.add(viewPagerItem);
        }
        return viewPagerItems;
    }
}
