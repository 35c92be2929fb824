package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.Calendar;

public interface MessageExportContract {
    interface Presenter extends AbsPresenter {

        void initEndTime();

        /**
         * Sets the span to the given number of days back from now; the dates can also come from
         * pickers driven by the presenter.
         */
        void selectLastDays(int days);

        void selectStartDate();

        void selectEndDate();

        void exportMessages();
    }

    interface View extends AbsView<Presenter> {

        void onTimePicked();

        void showLoading();

        void showDateRange(Calendar start, Calendar end);

        void hideLoading();

        /**
         * The view supplies the destination email for the export.
         */
        String getEmail();
    }
}
