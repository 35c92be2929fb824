/*
 * Minimal generic list contract whose presenter and view add no methods to the base MVP types.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface OrderListContract {
    interface Presenter<T> extends AbsPresenter {
    }

    interface View<T> extends AbsView<Presenter<T>> {
    }
}
