/*
 * A Controller receives a Switcher, whose one method switches the coupon.
 */
package com.youzan.canyin.business.plugin.common.contract;

public interface CouponMainContract {
    interface Controller {
        void setSwitcher(Switcher switcher);
    }

    interface Switcher {
        void switchCoupon();
    }
}
