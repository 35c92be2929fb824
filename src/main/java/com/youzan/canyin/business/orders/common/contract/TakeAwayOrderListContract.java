/*
 * Contract for the takeaway order list, where the presenter takes user actions on an OrderEntity,
 * such as confirming, refusing, shipping, calling or recalling delivery and adding a tip, and
 * loads pages of orders by status and filter. The view answers with whole lists, single-order
 * updates, a tip picker and a delivery-fee confirmation whose callback type is nested in the
 * concrete presenter class.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.presenter.TakeAwayOrderListPresenter;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.common.print.PrintCallback;

import java.util.HashMap;
import java.util.List;

public interface TakeAwayOrderListContract extends BaseOrderContract {

    interface Presenter extends BaseOrderPresenter<OrderEntity> {
        void addDeliveryTip(String orderNo, int tips);

        void cancelDeliveryCall(OrderEntity order);

        void loadOrdersByFilter(String status, HashMap<String, String> filter);

        /**
         * The page variant adds an explicit page number to the same status and filter arguments
         * that loadOrdersByFilter takes.
         */
        void loadOrdersByFilterPage(String status, HashMap<String, String> filter, int page);

        void loadOrders(HashMap<String, String> filter);

        void refuseOrder(OrderEntity order);

        void callDelivery(OrderEntity order, int tips);

        void confirmOrder(OrderEntity order, PrintCallback callback);

        void loadDeliveryTip(OrderEntity order, String action);

        void recallDelivery(OrderEntity order);

        void expressOrder(OrderEntity order);
    }

    interface View extends BaseOrderView<Presenter> {
        void showOrderUpdate(OrderEntity entity);

        /**
         * The picked tip goes back with the action (ADD_TIP or CALL_WITH_TIP); tips start at minTip
         * yuan.
         */
        void showTipPicker(OrderEntity order, String action, int minTip);

        void showDeliveryFeeConfirm(QueryDeliveryFeeResponse response,
                                    TakeAwayOrderListPresenter.OnDeliveryFeeConfirmCallback callback);

        void showOrderList(List<OrderEntity> orderEntities, int totalCount,
                           boolean canLoadMore, boolean isRefresh);

        void startRefreshing();

        void stopRefreshing();

        void reloadAtVisibleOrder();
    }
}
