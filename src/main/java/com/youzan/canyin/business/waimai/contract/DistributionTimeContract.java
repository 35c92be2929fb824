/*
 * Pairs a view and presenter for the delivery time screen. The presenter loads the time setup,
 * adds time ranges, opens a repeat picker and handles edit completion, while the view shows either
 * shop-time or custom-day content.
 */
package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.mobile.zui.editcontainer.EditContainer;

public interface DistributionTimeContract {

    interface View extends WMView<Presenter> {
        void showShopTimeMode(String shopTimeContent);

        void setAddTimeVisible(boolean visible);

        void showCustomTimeMode(String daysText, String shopTimeContent);

        void showDays(String daysText);

        void showShopTime(String shopTimeContent);

        /**
         * Unlike the show methods, this and getTimeType hand view state back to the caller instead
         * of rendering anything.
         */
        EditContainer getEditContainer();

        int getTimeType();
    }

    abstract class Presenter extends WMPresenter implements AbsPresenter {

        public abstract void loadTimeConfig();

        public abstract void addTimeRange(boolean removable);

        public abstract void openRepeatPicker();

        public abstract void onEditDone();
    }
}
