/*
 * Empty marker interface; the shown code declares no members.
 */
package com.youzan.canyin.business.orders.common;

public interface OrderMarkType {
}
