package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.MessageTopUpEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface MessageTopUpContract {
    interface Presenter extends AbsPresenter {

        void loadTopUpList();

        /**
         * Price in the smallest currency unit, as a long.
         */
        void topUp(long price);

        /**
         * Checks the raw typed amount before any payment is made.
         */
        boolean validateAmount(String amount);

        String getInputAmount();

        void pay();

        void refreshTopUp();

    }

    interface View extends AbsView<Presenter> {
        void showTopUpList(List<MessageTopUpEntity> topUpList);

        void showProgress();

        void hideProgress();
    }
}
