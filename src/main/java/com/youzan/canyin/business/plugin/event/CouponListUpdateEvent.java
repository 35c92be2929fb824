/*
 * An empty event class with no fields, so receivers can tell it apart only by its type.
 */
package com.youzan.canyin.business.plugin.event;

import android.support.annotation.Keep;

@Keep
public class CouponListUpdateEvent extends Object {

    public CouponListUpdateEvent() {
    }
}
