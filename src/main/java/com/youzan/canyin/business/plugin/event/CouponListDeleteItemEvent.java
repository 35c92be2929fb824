/*
 * Carries the couponGroupId of one coupon group, given at construction; the field stays public and
 * writable.
 */
package com.youzan.canyin.business.plugin.event;

import android.support.annotation.Keep;

@Keep
public class CouponListDeleteItemEvent extends Object{

    public long couponGroupId;

    public CouponListDeleteItemEvent(long couponGroupId) {
        this.couponGroupId = couponGroupId;
    }
}
