/*
 * Holds no fields; its only member is an empty nested interface named Status.
 */
package com.youzan.canyin.common.event;

public class CheckoutResultEvent {
    public interface Status {
    }
}
