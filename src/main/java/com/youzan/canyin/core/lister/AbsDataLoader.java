/*
 * Marker type for list data loaders; it declares no methods.
 */
package com.youzan.canyin.core.lister;

public interface AbsDataLoader<T> {

}
