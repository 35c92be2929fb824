package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.MessageTopUpEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface MessageTopUpContract {
    interface Presenter extends AbsPresenter {

        void loadTopUpList();

        /**
         * Buys the message package of that id with the shop's balance.
         */
        void topUp(long packageId);

        /**
         * Whether the shop's balance covers the price, before any payment is made.
         */
        boolean isBalanceEnough(String price);

        String getBalance();

        void openPackageHelp();

        void openBalanceTopUp();

    }

    interface View extends AbsView<Presenter> {
        void showTopUpList(List<MessageTopUpEntity> topUpList);

        void showProgress();

        void hideProgress();
    }
}
