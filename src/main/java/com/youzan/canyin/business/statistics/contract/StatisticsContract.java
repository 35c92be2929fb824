/*
 * Links the statistics view and presenter. The presenter's loadOverview takes a range. The view
 * receives the overview entity, the list of items (which may be null) or an error, and reports
 * through isViewActive whether it is still active.
 */
package com.youzan.canyin.business.statistics.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface StatisticsContract {

    interface View extends AbsView<Presenter> {

        boolean isViewActive();

        void showError(@Nullable Throwable e);

        void showOverview(OverviewEntity entity);

        void showOverviewList(@Nullable List<OverviewListItemEntity> list);
    }

    interface Presenter extends AbsPresenter {

        /**
         * 加载最近概况
         */
        void loadOverview(int range);
    }
}
