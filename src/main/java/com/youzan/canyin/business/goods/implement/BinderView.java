/*
 * Contract for a view that fills itself from an item and its list position.
 */
package com.youzan.canyin.business.goods.implement;

public interface BinderView<T> {
    void bind(T item, int position);
}
