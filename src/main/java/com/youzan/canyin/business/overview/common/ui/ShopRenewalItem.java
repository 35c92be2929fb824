/*
 * Wraps the shop state for the renewal row; a null state makes the binder hide the row.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.overview.common.entity.ShopStateEntity;

public class ShopRenewalItem {

    @Nullable
    public ShopStateEntity shopState;

    public ShopRenewalItem(@Nullable ShopStateEntity shopState) {
        this.shopState = shopState;
    }
}
