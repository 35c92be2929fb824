/*
 * Defines the view and presenter pair for editing service days and time ranges. The presenter
 * loads, adds and saves times and builds a summary text, and the view gives it its LinearLayout so
 * time rows can be added to that container directly.
 */
package com.youzan.canyin.business.team.contract;

import android.widget.LinearLayout;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface TeamServiceTimeContract {
    interface Presenter extends AbsPresenter {

        void saveServiceTimes();

        /**
         * Takes the chosen days' labels.
         */
        void setServiceDays(List<String> days);

        void addServiceTime();

        void chooseServiceDays();

        String getServiceTimeText();

        void loadServiceTimes();
    }

    interface View extends AbsView<Presenter> {
        void showTimeText(String text);

        /**
         * Lets the presenter enable or disable the save action.
         */
        void setSaveEnabled(boolean enabled);

        LinearLayout getTimeContainer();

        void showAddTime();

        void hideTimeContainer();

        void showAddButton(boolean show);

        void showLoading();

        void hideLoading();
    }
}
