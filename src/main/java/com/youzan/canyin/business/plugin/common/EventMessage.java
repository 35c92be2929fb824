/*
 * Declares only one empty nested Key interface; it has no constants.
 */
package com.youzan.canyin.business.plugin.common;

public interface EventMessage {

    interface Key{
    }

}
