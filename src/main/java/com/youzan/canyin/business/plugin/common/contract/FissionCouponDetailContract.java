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
         * Creates the coupon, then saves a new fission activity that refers to the new coupon's id.
         */
        void createFissionCoupon(String startTime,
                                 final String endTime, final String quantity, final CouponEntity coupon);

        /**
         * Saves an edited fission activity; changeType says what became of its coupon: 5 unchanged,
         * 2 another coupon to create, 3 the same coupon group edited.
         */
        void editFissionCoupon(String startTime, String endTime, final String quantity,
                               final CouponEntity coupon, int changeType);
    }
}
