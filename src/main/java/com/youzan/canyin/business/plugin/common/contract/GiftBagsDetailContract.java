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
         * Creates the chosen coupons, then saves a new gift bag over the times with their ids.
         */
        void createGiftBags(String startTime, String endTime, List<CouponEntity> coupons);

        /**
         * Saves an edited gift bag; each coupon's state says what comes first: 5 its group is
         * reused, 2 it is created, 3 its group is updated.
         */
        void editGiftBags(String startTime, String endTime, List<CouponEntity> coupons, List<Integer> couponStates);
    }
}
