package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.TopUpEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface MessageTopUpRecordContract {
    interface Presenter extends AbsPresenter {

        void loadRecords();

        void loadMoreRecords();
    }

    interface View extends AbsView<Presenter> {
        /**
         * The flag tells whether the page was full, so that more may follow; the same for
         * appendRecords.
         */
        void showRecords(List<TopUpEntity> records, boolean full);

        void appendRecords(List<TopUpEntity> records, boolean full);

        void showProgress();

        void hideProgress();
    }
}
