package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.presenter.TakeAwayOrderListPresenter;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.common.print.PrintCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the takeaway order list and the actions on each order.
 */
public interface TakeAwayOrderListContract extends BaseOrderContract {

    interface Presenter extends BaseOrderPresenter<OrderEntity> {
        /**
         * Loads one page of orders for a single status.
         */
        void loadOrdersByStatus(String status, int page);

        void cancelOrder(OrderEntity order);

        void loadOrdersByFilter(String status, HashMap<String, String> filter);

        /**
         * Same as loadOrdersByFilter, but for an explicit page.
         */
        void loadOrdersByFilterPage(String status, HashMap<String, String> filter, int page);

        void loadOrders(HashMap<String, String> filter);

        void acceptOrder(OrderEntity order);

        /**
         * status is an int code here, while statuses elsewhere in this contract are strings.
         */
        void updateOrderStatus(OrderEntity order, int status);

        void printOrderWithCallback(OrderEntity order, PrintCallback callback);

        void rejectOrder(OrderEntity order, String reason);

        void deliverOrder(OrderEntity order);

        void completeOrder(OrderEntity order);
    }

    interface View extends BaseOrderView<Presenter> {
        void showOrderUpdate(OrderEntity entity);

        /**
         * Gives both the old string status and the new int status so the view can move the row
         * between tabs.
         */
        void showOrderStatusChanged(OrderEntity order, String previousStatus, int currentStatus);

        /**
         * The view must call back through the callback once the user confirms the delivery fee.
         */
        void showDeliveryFeeConfirm(QueryDeliveryFeeResponse response,
                                    TakeAwayOrderListPresenter.OnDeliveryFeeConfirmCallback callback);

        /**
         * isRefresh replaces the list; otherwise rows are appended. canLoadMore enables paging.
         */
        void showOrderList(List<OrderEntity> orderEntities, int totalCount,
                           boolean canLoadMore, boolean isRefresh);

        void startRefreshing();

        void stopRefreshing();

        void reloadAtVisibleOrder();
    }
}
