/*
 * Declares an empty interface that has no members.
 */
package com.youzan.canyin.business.diancan.view;

public interface EditMode {
}
