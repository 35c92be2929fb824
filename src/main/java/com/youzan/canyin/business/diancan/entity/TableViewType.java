/*
 * Declares the TableViewType interface, which has no members of its own.
 */
package com.youzan.canyin.business.diancan.entity;

public interface TableViewType {
}
