/*
 * Declares an empty interface with no constants or methods of its own.
 */
package com.youzan.canyin.business.team.constants;

public interface EventShop {
}
