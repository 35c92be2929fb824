/*
 * Declares an interface with no members, so it carries no constants or methods.
 */
package com.youzan.canyin.business.plugin.common.constans;

public interface CouponOperation {
}
