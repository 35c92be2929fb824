/*
 * Renders the ads carousel row of a multitype RecyclerView list. onCreateViewHolder inflates
 * item_shop_ads and sizes the pager to a fixed fraction of the screen width. onBindViewHolder
 * forwards each item to the holder, which rebuilds the pager pages from the item's exhibitions on
 * every bind. With two or more exhibitions it adds indicators and an adapter, then starts or stops
 * auto scrolling according to the item's flag. With none, the row is hidden. The protected
 * createHolder and bindHolder are the points a subclass can override.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.Utils;
import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.widget.viewpager.AutoScrollViewPager;
import com.youzan.canyin.common.widget.viewpager.ScrollViewPagerAdapter;
import com.youzan.canyin.core.utils.DensityUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class ShopAdsItemViewBinder extends ItemViewBinder<ShopAdsItem, RecyclerView.ViewHolder> {

    /**
     * Example: on a 1080 px wide screen the pager is 1080 / 4 = 270 px tall; the value is read
     * once per holder in adjustHeight.
     */
    private int heightDivisor = 4; // 首页广告控件高度与屏幕宽度比例的除数，具体的高度 = 屏幕宽度 / heightDivisor

    @Override protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        @NonNull ShopAdsItem item) {
        // The cast holds because onCreateViewHolder only returns holders built by createHolder,
        // which are ShopAdsItemHolder.
        bindHolder((ShopAdsItemHolder) holder, item);
    }

    @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    //处理广告
    @NonNull
    protected ShopAdsItemHolder createHolder(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        return new ShopAdsItemHolder(
            inflater.inflate(R.layout.item_shop_ads, parent, false));
    }

    protected void bindHolder(@NonNull ShopAdsItemHolder holder,
        @NonNull ShopAdsItem item) {
        holder.bind(item);
    }

    class ShopAdsItemHolder extends ZanViewHolder {

        private Context context;
        private LinearLayout container;
        private AutoScrollViewPager viewPager;
        /**
         * The indicator and page views are taken from the pager after it creates them, and are
         * reset on each bind so a recycled holder drops the previous item's views.
         */
        private List<ImageView> indicators;
        private List<ImageView> imageViews;
        private List<ExhibitionEntity> exhibitions;

        public ShopAdsItemHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            container = (LinearLayout) ViewUtil.findViewSafe(itemView, R.id.shop_first_ads);
            viewPager = (AutoScrollViewPager) ViewUtil.findViewSafe(itemView, R.id.shop_first_view_pager);
            indicators = new ArrayList<ImageView>();
            imageViews = new ArrayList<ImageView>();
            exhibitions = new ArrayList<ExhibitionEntity>();
            // Runs only at creation, so the height stays fixed when the holder is rebound to other
            // items.
            adjustHeight();
        }

        private void adjustHeight() {
            // The cast requires the item view's context to be an Activity; integer division drops
            // any remainder of the width.
            int viewPagerHeight = DensityUtil.getScreenWidth((Activity) context) / heightDivisor;
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = viewPagerHeight;
            viewPager.setLayoutParams(layoutParams);
        }

        void bind(@NonNull ShopAdsItem item) {
            // RecyclerView reuses holders, so state left by the previous binding is cleared before
            // the new item is applied.
            indicators.clear();
            imageViews.clear();
            viewPager.getGroup().removeAllViews();
            exhibitions = item.exhibitions;
            if (exhibitions != null && !exhibitions.isEmpty()) {
                viewPager.setItemClickCallback(new AutoScrollViewPager.ItemClickCallback() {
                    @Override
                    public void onItemClick(String url) {
                        Map<String, String> map = new HashMap();
                        map.put("url", url);
                        TalkingDataManager.onEventWithParams(context, "home.ads", map);
                    }
                });
                viewPager.setViewPagerList(Utils.toViewPagerItems(exhibitions));
                container.setVisibility(View.VISIBLE);
                setItemVisible(true);
                // A single exhibition gets its page list but no indicators, adapter or auto
                // scroll; only two or more pages build the scrolling setup.
                if(exhibitions.size() > 1) {
                    viewPager.createIndicators();
                    viewPager.createImageViews();
                    indicators = viewPager.getIndicators();
                    imageViews = viewPager.getImageViews();
                    ScrollViewPagerAdapter adapter = new ScrollViewPagerAdapter(indicators, imageViews);
                    viewPager.setAdapter(adapter);
                    // When autoScroll is false, scrolling stops. Otherwise scrolling restarts from
                    // page 0 only if it is not already running, so rebinding a live carousel does
                    // not jump back to the first page.
                    if (!item.autoScroll) {
                        viewPager.stopAutoScroll();
                    } else if (!viewPager.isAutoScroll()) {
                        viewPager.setCurrentItem(0);
                        viewPager.startAutoScroll();
                    }
                }
            } else {
                // Stops a carousel still running from an earlier binding before the row is hidden.
                if (viewPager.isAutoScroll()){
                    viewPager.stopAutoScroll();
                }
                container.setVisibility(View.GONE);
                setItemVisible(false);
            }
        }

    }
}
