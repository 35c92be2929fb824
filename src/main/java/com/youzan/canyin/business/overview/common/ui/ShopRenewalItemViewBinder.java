/*
 * Renders the shop renewal row. It inflates item_shop_renewal and finds its StatusBar. On each
 * bind it hides the whole item view when the shop state is null, or shows it and passes the state
 * to the StatusBar.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.ShopStateEntity;
import com.youzan.canyin.common.statusbar.StatusBar;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ShopRenewalItemViewBinder extends ItemViewBinder<ShopRenewalItem, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ShopRenewalItem item) {
        // The cast holds because createHolder only builds ShopRenewalHolder instances.
        bindHolder((ShopRenewalHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopRenewalHolder createHolder(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        return new ShopRenewalHolder(
                inflater.inflate(R.layout.item_shop_renewal, parent, false));
    }

    protected void bindHolder(@NonNull ShopRenewalHolder holder,
                              @NonNull ShopRenewalItem item) {
        holder.bind(item);
    }

    static class ShopRenewalHolder extends ZanViewHolder {

        private StatusBar statusBar;

        ShopRenewalHolder(@NonNull View itemView) {
            super(itemView);
            statusBar = (StatusBar) ViewUtil.findViewSafe(itemView, R.id.shop_renewal);
        }

        void bind(@NonNull ShopRenewalItem item) {
            ShopStateEntity shopState = item.shopState;
            if (shopState == null) {
                // Unlike the notice and ads binders, visibility is set on itemView itself, and
                // setItemVisible is not called.
                itemView.setVisibility(View.GONE);
            } else {
                // Visibility is restored here because a recycled holder may have been hidden by an
                // earlier binding with a null state.
                itemView.setVisibility(View.VISIBLE);
                statusBar.setData(shopState);
            }
        }
    }
}
