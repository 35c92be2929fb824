/*
 * Links a message statistics screen to its presenter: after loadStatistics the view gets the
 * totals as ready-made strings plus the per-type push list, with calls to show and hide progress.
 */
package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.MessagePushModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface MessageStatisticsContract {
    interface Presenter extends AbsPresenter {

        void loadStatistics();
    }

    interface View extends AbsView<Presenter> {
        void showStatistics(String number, String allSuccess, String allFailed, List<MessagePushModel.PushType> pushTypes);

        void showProgress();

        void hideProgress();
    }
}
