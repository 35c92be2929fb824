/*
 * Carries the ads row's exhibition list, which may be null, and an autoScroll flag, true by
 * default, that the binder reads to start or stop the carousel.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;

import java.util.List;

public class ShopAdsItem {

    @Nullable
    public List<ExhibitionEntity> exhibitions;
    public boolean autoScroll;

    public ShopAdsItem(@Nullable List<ExhibitionEntity> exhibitions) {
        this.exhibitions = exhibitions;
        autoScroll = true;
    }
}
