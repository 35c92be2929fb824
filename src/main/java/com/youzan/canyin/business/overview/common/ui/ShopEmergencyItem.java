/*
 * Carries the emergency notice, which may be null, and an animated flag, true by default, that
 * ShopEmergencyItemViewBinder reads to start or stop its text carousel.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.overview.common.entity.EmergencyEntity;

public class ShopEmergencyItem {
    @Nullable
    public EmergencyEntity emergency;
    public boolean animated;

    public ShopEmergencyItem(@Nullable EmergencyEntity emergency) {
        this.emergency = emergency;
        animated = true;
    }
}
