/*
 * Adds show and hide progress calls, which WMPresenter invokes around save requests.
 */
package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.core.base.mvp.AbsView;

public interface WMView<T> extends AbsView<T> {
    void showProgress();

    void hideProgress();
}
