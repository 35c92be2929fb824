/*
 * Marker type for presenters; it declares no methods.
 */
package com.youzan.canyin.core.base.mvp;

public interface AbsPresenter {
}
