package com.youzan.canyin.business.plugin.common.event;

import android.support.annotation.Keep;

@Keep
public class CouponListDeleteItemEvent {

    /**
     * Id of the coupon group removed from the list, so listeners can drop that one item instead of
     * reloading.
     */
    public long couponGroupId;

    public CouponListDeleteItemEvent(long couponGroupId) {
        this.couponGroupId = couponGroupId;
    }
}
