/*
 * Declares PayType as an empty interface with no constants or methods.
 */
package com.youzan.canyin.business.orders.common.constants;

public interface PayType {
}
