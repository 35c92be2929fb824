/*
 * Contract for the eat-in order list: the presenter queries orders with a filter map, optionally
 * scoped to one tab, and cancels orders, while the view receives pages of EatinOrderEntity results
 * with a total count and drives its refresh indicator.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;

import java.util.HashMap;
import java.util.List;

public interface EatinOrderListContract extends BaseOrderContract {
    interface Presenter extends BaseOrderPresenter<EatinOrderEntity> {
        void cancelOrder(String tableId);

        void queryOrdersByTabFiltered(String orderTab, HashMap<String, String> query);

        void queryOrdersFiltered(HashMap<String, String> query);
    }

    interface View extends BaseOrderContract.BaseOrderView<Presenter> {
        void showOrderList(List<EatinOrderEntity> orderEntities, int totalCount, boolean canLoadMore, boolean isRefresh);

        void startRefreshing();

        void stopRefreshing();
    }
}
