/*
 * Declares the MVP contract shared by the order screens: a presenter that prints an order of its
 * own type T, a view that can show and hide a loading state, and a listener through which list
 * items report cancel, status, item and order actions.
 */
package com.youzan.canyin.business.orders.common.contract;

import android.view.View;

import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * BaseOrderContract
 */
public interface BaseOrderContract {

    interface BaseOrderPresenter<T> extends AbsPresenter {
        /**
         * 打印
         */
        void printOrder(final T order, boolean isBillOnly, View renderCaesarKitchenView, PrintCallback callback);
    }

    interface BaseOrderView<T> extends AbsView<T> {
        void showLoading();

        void hideLoading();
    }

    interface AdapterClickListener<T> {
        void onCancelAction(String orderNo);

        void onItemAction(T order, String statusFrom, String statusTo,
                          String remark, android.view.View customerView);

        void onOrderAction(OrderEntity order, String action);

        void onStatusAction(String orderNo);
    }
}
