/*
 * Wraps one boolean, delivering, taken straight from its constructor argument.
 */
package com.youzan.canyin.common.event;

public class CallDeliveryEvent {
    public boolean delivering;

    public CallDeliveryEvent(boolean isDelivering) {
        this.delivering = isDelivering;
    }
}
