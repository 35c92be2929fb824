/*
 * Declares the two roles of the export screen: the view supplies the email and shows the range and
 * loading state, and the presenter adds no members of its own.
 */
package com.youzan.canyin.business.asset.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.Calendar;

public interface AssetExportContract {
    interface View extends AbsView<Presenter> {
        String getEmail();

        void dismissPicker();

        void showLoading();

        void hideLoading();

        void showTimeRange(Calendar startTime, Calendar endTime);

        boolean isLoading();
    }

    interface Presenter extends AbsPresenter {

    }
}
