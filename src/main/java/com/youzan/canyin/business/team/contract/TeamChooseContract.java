package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.common.entity.shop.ShopListItemEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

/**
 * MVP contract for choosing shops from a list.
 */
public interface TeamChooseContract {

    interface Presenter extends AbsPresenter {
        void loadShops();

        void selectShop(String shopId);

        void createShop();

        String getCurrentShopId();

        void onBack();
    }

    interface View extends AbsView<Presenter> {
        void showShopList(List<ShopListItemEntity> shopList);

        void showRequestProgress();

        /**
         * Called when a request ends; shows the empty text when there are no shops to list.
         */
        void showListOrEmpty();
    }
}
