/*
 * Renders the home navigation grid as one row of the multi-type list. onCreateViewHolder inflates
 * item_shop_nav into a ShopNavHolder, and every bind rebuilds the grid from scratch: a
 * three-column layout, a new OverViewGridAdapter, a click listener and a fixed list of four
 * entries padded with nulls to fill the last row. A tap looks up the entry by position and
 * branches on its title string resource to log an event and open a route, with the goods and asset
 * pages opened only when a shop is selected.
 */
package com.youzan.canyin.business.overview.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.adapter.OverViewGridAdapter;
import com.youzan.canyin.business.overview.entity.GridItemEntity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.ShopChecker;
import com.youzan.canyin.common.view.NoScrollableGridView;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;
import com.youzan.router.Navigator;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ShopNavItemViewBinder extends ItemViewBinder<ShopNavItem, RecyclerView.ViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ShopNavItem item) {
        // The cast holds for holders made by this binder, since createHolder is typed to
        // ShopNavHolder.
        bindItem((ShopNavHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopNavHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The grid view with id shop_nav must exist in this layout, because the holder constructor
        // looks it up and casts it.
        return new ShopNavHolder(inflater.inflate(R.layout.item_shop_nav, parent, false));
    }

    @SuppressWarnings("WeakerAccess")
    protected void bindItem(@NonNull ShopNavHolder holder, @NonNull ShopNavItem item) {
        holder.bind(item);
    }

    static class ShopNavHolder extends ZanViewHolder {
        private NoScrollableGridView gridView;
        /**
         * Captured once from the inflated view and reused for the layout manager and for tracking
         * and routing on taps.
         */
        private Context context;

        public ShopNavHolder(@NonNull View view) {
            super(view);
            context = view.getContext();
            gridView = (NoScrollableGridView) ViewUtil.findViewSafe(view, R.id.shop_nav);
        }

        void bind(@NonNull ShopNavItem item) {
            // The item carries no data, so binding does not depend on it and only rebuilds the
            // grid.
            setupGrid();
        }

        /**
         * Runs on every bind, so a recycled holder gets a new adapter, layout manager and click
         * listener each time instead of keeping the old ones.
         */
        private void setupGrid() {
            final OverViewGridAdapter adapter = new OverViewGridAdapter();
            // The column count 3 must match the 3 in the padding arithmetic below, or the padding
            // will not fill whole rows.
            gridView.setLayoutManager(new GridLayoutManager(context, 3));
            gridView.setAdapter(adapter);
            gridView.setFocusableInTouchMode(false);
            gridView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                    // A null entry matches no branch, so the tap is ignored.
                    GridItemEntity entity = (GridItemEntity) adapter.getItem(position);
                    if (entity != null) {
                        // Entries are told apart by their title string resource, so a new entry
                        // needs both a line in the list below and a branch here; an unmatched
                        // title does nothing.
                        if (entity.titleId == R.string.overview_goods_management) {
                            TalkingDataManager.onEvent(context, "home.nav.goods_manage");
                            // The event is logged before the check, so it is recorded even when no
                            // shop is selected and no navigation happens.
                            if (ShopChecker.checkShopSelected(context)) {
                                ZanURLRouter.from(context)
                                        .setAction(Intent.ACTION_VIEW)
                                        .setUri(ZanRouterUri.scheme("canyin").host("goods").path("main"))
                                        .navigate();
                            }
                        } else if (entity.titleId == R.string.overview_asset) {
                            TalkingDataManager.onEvent(context, "home.nav.asset");
                            if (ShopChecker.checkShopSelected(context)) {
                                ZanURLRouter.from(context)
                                        .setAction(Intent.ACTION_VIEW)
                                        .setUri(ZanRouterUri.scheme("canyin").host("wallet").path("revenue"))
                                        .navigate();
                            }
                        } else if (entity.titleId == R.string.overview_settings) {
                            // Settings and the data center open without the shop check.
                            TalkingDataManager.onEvent(context, "home.nav.setting");
                            ZanURLRouter.from(context)
                                    .setAction(Intent.ACTION_VIEW)
                                    .setUri(ZanRouterUri.scheme("canyin").host("settings").path("main"))
                                    .navigate();
                        } else if (entity.titleId == R.string.overview_data_center) {
                            TalkingDataManager.onEvent(context, "home.nav.data_center");
                            new Navigator.Builder(context)
                                .build()
                                .navigate("canyin://statistics/data_center");
                        }
                    }
                }
            });

            // The list order sets the cell order in the grid.
            List<GridItemEntity> entities = new ArrayList<>();
            entities.add(new GridItemEntity(R.string.overview_goods_management, R.drawable.ic_main_goods_management));
            entities.add(new GridItemEntity(R.string.overview_asset, R.drawable.ic_main_asset));
            entities.add(new GridItemEntity(R.string.overview_settings, R.drawable.ic_main_settings));
            entities.add(new GridItemEntity(R.string.overview_data_center, R.drawable.ic_main_data_center));

            // 填满，补齐每行三个
            int space = (3 - entities.size() % 3) % 3;
            // With four entries, (3 - 4 % 3) % 3 = (3 - 1) % 3 = 2, so two nulls make six cells,
            // two full rows; with three entries the outer % 3 turns 3 - 0 = 3 into 0, so no empty
            // row is added.
            for (int i = 0; i < space; i++) {
                entities.add(null);
            }

            // The adapter receives the list including its null padding entries.
            adapter.setData(entities);
        }
    }
}
