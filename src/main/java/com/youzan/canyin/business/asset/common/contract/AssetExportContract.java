package com.youzan.canyin.business.asset.common.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * 资产导出契约类
 */
public interface AssetExportContract {
    /**
     * Dates and type are passed as display strings, and defaultRange is a day count as taken by
     * ExportRange.getDaysAgoCalendar.
     */
    interface Presenter extends AbsPresenter {
        void exportAssets(String startDate, String endDate, String type, int defaultRange);
    }

    interface View extends AbsView<Presenter> {
        /**
         * The throwable may be null.
         */
        void showError(@Nullable Throwable throwable);
    }
}
