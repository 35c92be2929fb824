package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface GiftBagsDetailContract {
    interface View extends AbsView<GiftBagsDetailContract.Presenter> {

        void showLoading();

        void hideLoading();

        void onCreateSuccess();

        void onEditSuccess();
    }

    interface Presenter extends AbsPresenter {

        /**
         * Submits the chosen coupons for the gift bag given by seller and alias.
         */
        void submitCoupons(String sellerId, String alias, List<CouponEntity> coupons);

        /**
         * Same submit, also sending which scene ids the bag applies to.
         */
        void submitCouponsWithScenes(String sellerId, String alias, List<CouponEntity> coupons, List<Integer> sceneIds);
    }
}
