/*
 * Holds only the empty nested Key and Value interfaces; it declares no constants.
 */
package com.youzan.canyin.common.track.td.event;

public interface EventAccount {

    interface Key {
    }

    interface Value {
    }
}
