/*
 * Contract for an eat-in order detail screen: the presenter loads a detail by its id, cancels,
 * prints and stops polling, and the view displays the loaded EatinOrderDetailEntity.
 */
package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;

public interface EatinOrderDetailContract extends BaseOrderContract {

    interface Presenter extends BaseOrderPresenter<EatinOrderDetailEntity> {
        void stopPolling();

        void loadOrderDetail(String diancanId);

        void cancelOrder(String tableId);
    }

    interface View extends BaseOrderView<Presenter> {
        void showOrderDetail(EatinOrderDetailEntity entity);
    }
}
