package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.Calendar;

public interface MessageExportContract {
    interface Presenter extends AbsPresenter {

        void exportMessages();

        /**
         * The index picks an export type; the dates come from pickers driven by the presenter.
         */
        void selectType(int index);

        void selectStartDate();

        void selectEndDate();

        void cancelExport();
    }

    interface View extends AbsView<Presenter> {

        void showExportSuccess();

        void showLoading();

        void showDateRange(Calendar start, Calendar end);

        void hideLoading();

        /**
         * The view supplies the destination email for the export.
         */
        String getEmail();
    }
}
