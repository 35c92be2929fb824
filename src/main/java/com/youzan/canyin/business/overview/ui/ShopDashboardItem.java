/*
 * Mutable list item for the dashboard section; its entity stays null until a dashboard response is
 * stored into it.
 */
package com.youzan.canyin.business.overview.ui;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.overview.common.entity.ShopDashboardEntity;

public class ShopDashboardItem {
    @Nullable public ShopDashboardEntity entity;

    public ShopDashboardItem(@Nullable ShopDashboardEntity entity) {
        this.entity = entity;
    }
}
