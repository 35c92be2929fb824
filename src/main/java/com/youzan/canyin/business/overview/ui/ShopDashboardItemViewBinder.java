/*
 * Renders the dashboard row of a multi-type RecyclerView list: onCreateViewHolder inflates
 * item_shop_dashboard into a ShopDashboardHolder, and onBindViewHolder passes each
 * ShopDashboardItem through bindItem to that holder. The holder pushes the item's entity into the
 * DashboardView and wires its three tap callbacks, each of which opens a route and then logs a
 * tracking event. createHolder and bindItem are protected, so a subclass can change the layout or
 * the binding while keeping this path.
 */
package com.youzan.canyin.business.overview.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.view.DashboardView;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;
import com.youzan.router.Navigator;

import me.drakeet.multitype.ItemViewBinder;

public class ShopDashboardItemViewBinder extends ItemViewBinder<ShopDashboardItem, RecyclerView.ViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ShopDashboardItem item) {
        // The cast cannot fail for holders made by this binder, because onCreateViewHolder returns
        // only what createHolder builds, and createHolder is typed to ShopDashboardHolder.
        bindItem((ShopDashboardHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopDashboardHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is passed
        // only so the layout params from the XML are applied.
        return new ShopDashboardHolder(inflater.inflate(R.layout.item_shop_dashboard, parent, false));
    }

    @SuppressWarnings("WeakerAccess")
    protected void bindItem(@NonNull ShopDashboardHolder holder, @NonNull ShopDashboardItem item) {
        holder.bind(item);
    }

    static class ShopDashboardHolder extends ZanViewHolder {
        private DashboardView dashboardView;

        ShopDashboardHolder(@NonNull View view) {
            super(view);
            dashboardView = (DashboardView) ViewUtil.findViewSafe(view, R.id.shop_dashboard);
        }

        void bind(@NonNull ShopDashboardItem item) {
            // With a null entity nothing is set, so a recycled holder keeps the data and the tap
            // listener from its previous item.
            if (item.entity != null) {
                dashboardView.setData(item.entity);
                // A fresh listener is installed on every bind and replaces the one from any
                // earlier item; each callback reads the context from dashboardView at tap time.
                dashboardView.setOnClickListener(new DashboardView.OnClickListener() {
                  @Override
                  public void onRevenueClick() {
                    new Navigator.Builder(dashboardView.getContext())
                        .build()
                        .navigate("canyin://statistics/revenue_overview");
                    // The event is logged after navigate, and each of the three callbacks sends
                    // its own key.
                    TalkingDataManager.onEvent(dashboardView.getContext(), "home.nav.data_center.today_revenue");
                  }

                  @Override
                  public void onPaymentOrdersClick() {
                    new Navigator.Builder(dashboardView.getContext())
                        .build()
                        .navigate("canyin://statistics/trade_overview");
                    TalkingDataManager.onEvent(dashboardView.getContext(), "home.nav.data_center.today_pay");
                  }

                  @Override
                  public void onAvailableClick() {
                    new Navigator.Builder(dashboardView.getContext())
                        .build()
                        .navigate("canyin://asset/revenue");
                    TalkingDataManager.onEvent(dashboardView.getContext(), "home.nav.data_center.available");
                  }
                });
            }
        }
    }
}
