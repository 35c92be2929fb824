/*
 * Declares an interface with no constants or methods.
 */
package com.youzan.canyin.business.push;

public interface NotificationType {
}
