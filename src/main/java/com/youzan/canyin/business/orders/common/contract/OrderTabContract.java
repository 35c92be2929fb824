/*
 * Contract for the order tab bar: the presenter loads tabs, selects one by type string and pushes
 * updated tab statuses, and the view shows the category set and each tab's status around its
 * loading state.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.OrderCategorySet;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface OrderTabContract {
    interface View<T> extends AbsView<T> {
        void showLoading();

        void hideLoading();

        void showCategories(OrderCategorySet categories);

        void showTabStatus(OrderStatusEntity status);
    }

    interface Presenter extends AbsPresenter {
        void loadTabs();

        void selectTab(String type);

        void updateTabStatus(boolean showFirstTab, List<OrderStatusEntity> newStatus);
    }

    interface OnTabClickListener {
    }

    class TabEvent {
    }
}
