package com.youzan.canyin.business.waimai.contract;

import android.content.Intent;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * Unlike the other contracts, this view extends AbsView directly, so it shows loading itself
 * instead of using WMView progress.
 */
public interface NewSettingContract {
    interface View extends AbsView<Presenter> {

        void showStatus(int dpsStatus);

        void setSwitchChecked(boolean checked);

        void showMessage(String text);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends AbsPresenter {

        void loadSettings();

        void handleResult(Intent data);

        void saveSettings();

        void handleNewIntent(Intent intent);

        /**
         * Lets the owner free whatever the presenter holds when the screen goes away.
         */
        void release();

        /**
         * Saves the chosen delivery time and third-party choice, then finishes with the result.
         */
        void finishSetting();
    }
}
