package com.youzan.canyin.business.orders.common.contract;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;

/**
 * Contract for the dine-in order detail screen.
 */
public interface EatinOrderDetailContract extends BaseOrderContract {

    interface Presenter extends BaseOrderPresenter<EatinOrderDetailEntity> {
        void loadOrderDetail();

        /**
         * cancelType is passed through as given; its allowed values are set by the caller.
         */
        void cancelOrder(String cancelType);

        void refundOrder(String cancelType);
    }

    /**
     * Shows the detail entity loaded by loadOrderDetail.
     */
    interface View extends BaseOrderView<Presenter> {
        void showOrderDetail(EatinOrderDetailEntity entity);
    }
}
