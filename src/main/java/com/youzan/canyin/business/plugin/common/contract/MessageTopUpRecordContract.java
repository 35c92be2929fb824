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
         * The empty flag lets the view show its empty state; appendRecords uses noMore to end
         * paging.
         */
        void showRecords(List<TopUpEntity> response, boolean empty);

        void appendRecords(List<TopUpEntity> response, boolean noMore);

        void showProgress();

        void hideProgress();
    }
}
