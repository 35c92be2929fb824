/*
 * Binds the main screen's view to a presenter that loads its data, toggles auto-confirm and opens
 * each sub-setting screen. Notice editing can read the current text back from the view through
 * getNoticeText.
 */
package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;

/**
 * Contract for the takeout main screen: notice, delivery time, auto-accept, pre-orders and open
 * status.
 */
public interface WmMainContract {

    interface View extends WMView<Presenter> {

        void showNotice(String notice);

        void showPreOrderOpen(boolean open);

        void showDistributionTime(String text);

        void setAutoConfirmChecked(boolean checked);

        void showBusinessStatus(String text);

        String getNoticeText();
    }

    abstract class Presenter extends WMPresenter implements AbsPresenter {
        public abstract void loadMainData();

        /**
         * Takes the Android widget, which must be fully qualified because inside this interface
         * the bare name View means the nested contract interface.
         */
        public abstract void onViewClick(android.view.View v);

        public abstract void setAutoConfirm(boolean autoConfirm);

        public abstract void openPreview();

        public abstract void openDistributionTime();

        public abstract void openTagManager();

        public abstract void editNotice();

        public abstract void openDeliveryConfig();

        public abstract void openPreOrderSetting();

        /**
         * Lets callers check whether configuration data is present before acting on it.
         */
        public abstract boolean isConfigLoaded();
    }
}
