package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;

/**
 * Contract for the takeout main screen: header, open state, and status detail.
 */
public interface WmMainContract {

    interface View extends WMView<Presenter> {

        void showHeader(String banner);

        void setOpenState(boolean open);

        void showSubtitle(String text);

        void setLoading(boolean loading);

        void showTip(String text);

        String getStatusText();
    }

    abstract class Presenter extends WMPresenter implements AbsPresenter {
        public abstract void loadMainData();

        /**
         * Takes the Android View by its full name because View here refers to the contract's own
         * interface.
         */
        public abstract void onViewClick(android.view.View v);

        public abstract void setBusinessStatus(boolean opened);

        public abstract void onRefresh();

        public abstract void onStart();

        public abstract void onShow();

        public abstract void onHide();

        public abstract void onOpenDetail();

        public abstract void onCloseDetail();

        /**
         * Reports the business open state the presenter currently holds.
         */
        public abstract boolean isOpen();
    }
}
