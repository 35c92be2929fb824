/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.youzan.canyin.common.listener;

public interface GoodsSelectListener {
}
