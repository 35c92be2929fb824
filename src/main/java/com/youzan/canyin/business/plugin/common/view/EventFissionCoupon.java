/*
 * Declares nested Key and Value interfaces, both without any members.
 */
package com.youzan.canyin.business.plugin.common.view;

public interface EventFissionCoupon {
    interface  Key {

    }

    interface Value {

    }
}
