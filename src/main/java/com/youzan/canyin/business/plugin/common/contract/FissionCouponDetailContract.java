package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface FissionCouponDetailContract {
    interface View extends AbsView<FissionCouponDetailContract.Presenter> {

        void hideLoading();

        void onCreateSuccess();

        void showLoading();

        void onEditSuccess();
    }

    interface Presenter extends AbsPresenter {

        /**
         * Loads one coupon detail; the passed coupon is presumably the fallback to show.
         */
        void loadCouponDetail(String couponShopId,
                              final String taskId, final String shopId, final CouponEntity coupon);

        /**
         * Like loadCouponDetail but picks the entry by the given date index, with defaultCoupon as
         * the fallback.
         */
        void loadCouponDetailByIndex(String couponShopId, String taskId, final String shopId,
                                     final CouponEntity defaultCoupon, int date);
    }
}
