/*
 * Declares only the empty nested Key and Value interfaces, without constants.
 */
package com.youzan.canyin.business.plugin.common;

public interface EventGiftBags {
    interface Key{
    }
    interface Value{
    }
}
