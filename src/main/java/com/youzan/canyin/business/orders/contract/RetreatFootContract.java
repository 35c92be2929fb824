/*
 * MVP contract for the retreat-food screen. The presenter loads the order, records which items to
 * retreat and submits the retreat. The view displays the goods and each retreated item.
 */
package com.youzan.canyin.business.orders.contract;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface RetreatFootContract {
    interface View extends AbsView<RetreatFootContract.Presenter> {
        void showGoodsInfo(EatinOrderDetailGoodsInfo goodsInfo);

        void showRetreatItem(RecordItem recordItem);

    }

    interface Presenter extends AbsPresenter {

        void loadOrder();

        void retreatItem(RecordItem recordItem);

        void submitRetreat();
    }
}
