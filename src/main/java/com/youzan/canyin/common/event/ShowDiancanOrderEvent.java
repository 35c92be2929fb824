/*
 * Holds no fields; its only member is an empty nested interface named Category.
 */
package com.youzan.canyin.common.event;

public class ShowDiancanOrderEvent {
    public interface Category {
    }
}
