package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface PaidRewardEditContract {
    interface Presenter extends AbsPresenter {

        /**
         * Saves an edited activity; mode says what became of its coupon: 5 unchanged, 2 another
         * coupon to create, 3 the same coupon group edited.
         */
        void saveReward(int activityId, String startAt, String endAt, int meetCondition, float meet, long
                goodsId, List<Integer> scenes, CouponEntity coupon, int mode);

        /**
         * Creates the coupon, then saves a new activity with the same fields as saveReward, without
         * activityId and mode.
         */
        void saveRewardDetail(String startAt, String endAt, int meetCondition , float meet, long
                goodsId, List<Integer> scenes, CouponEntity coupon);
    }

    interface View extends AbsView<Presenter> {

        void showProgress();

        void hideLoading();

        void onCreateSuccess();

        void finishEdit();
    }
}
