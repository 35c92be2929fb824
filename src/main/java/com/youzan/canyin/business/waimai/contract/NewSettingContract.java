/*
 * Defines the settings screen's view and presenter. Unlike the other contracts in this package it
 * builds on plain AbsView and AbsPresenter, so the view declares its own loading methods. The
 * presenter loads settings, opens the delivery time and third-party screens, takes their Intent
 * results and finishes.
 */
package com.youzan.canyin.business.waimai.contract;

import android.content.Intent;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface NewSettingContract {
    interface View extends AbsView<Presenter> {

        void showThirdPartyStatus(int thirdDelivery);

        void setThirdPartySupported(boolean supported);

        void showDeliveryTime(String text);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends AbsPresenter {

        void loadSettings();

        void onThirdPartyResult(Intent data);

        void openDeliveryTime();

        void onDeliveryTimeResult(Intent intent);

        void openThirdParty();

        /**
         * Saves the chosen delivery time and third-party choice, then finishes with the result.
         */
        void finishSetting();
    }
}
