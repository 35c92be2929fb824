/*
 * Declares an empty interface, with no methods or constants.
 */
package com.youzan.canyin.business.app.common;

public interface EventApp {
}
