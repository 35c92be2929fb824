/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.youzan.canyin.business.goods.implement;

public interface GoodsSelectedListener {
}
