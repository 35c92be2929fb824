/*
 * Declares only the empty nested Value and Key interfaces, without constants.
 */
package com.youzan.canyin.business.plugin.common;

public interface EventFissionCoupon {
    interface Value{
    }
    interface Key{
    }
}
