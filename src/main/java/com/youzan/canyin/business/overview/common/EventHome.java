/*
 * An empty interface holding an empty nested Key interface; neither declares any members.
 */
package com.youzan.canyin.business.overview.common;

public interface EventHome {

    interface Key {
    }
}
