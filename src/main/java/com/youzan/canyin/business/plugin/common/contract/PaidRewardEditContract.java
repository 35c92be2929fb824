package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface PaidRewardEditContract {
    interface Presenter extends AbsPresenter {

        /**
         * Type and index select which reward slot to save; the remaining arguments describe the
         * reward.
         */
        void saveReward(int type, String title, String description, int inventory, float price, long
                expireTime, List<Integer> scenes, CouponEntity coupon, int index);

        /**
         * Same fields as saveReward, without type and index.
         */
        void saveRewardDetail(String title, String description, int inventory , float price, long
                expireTime, List<Integer> scenes, CouponEntity coupon);
    }

    interface View extends AbsView<Presenter> {

        void showProgress();

        void showLoading();

        void hideLoading();

        void finishEdit();
    }
}
