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

        void searchShops(String key);

        void selectAll();

        /**
         * Returns the selection as a single string, not a list.
         */
        String getSelectedShopIds();

        void submitSelection();
    }

    interface View extends AbsView<Presenter> {
        void showShopList(List<ShopListItemEntity> shopList);

        void hideShopList();

        /**
         * Shown when there are no shops to list.
         */
        void showEmpty();
    }
}
