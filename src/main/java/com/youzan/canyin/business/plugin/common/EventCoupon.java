/*
 * Empty marker interface that declares no constants or methods at all.
 */
package com.youzan.canyin.business.plugin.common;

public interface EventCoupon {
}
