package com.youzan.canyin.business.asset.common.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * 资产导出契约类
 */
public interface AssetExportContract {
    /**
     * startTime and endTime are epoch seconds as strings, emailAddress receives the bills, and type
     * is the ExportType code.
     */
    interface Presenter extends AbsPresenter {
        void exportAssets(String startTime, String endTime, String emailAddress, int type);
    }

    interface View extends AbsView<Presenter> {
        /**
         * The throwable may be null.
         */
        void showError(@Nullable Throwable throwable);
    }
}
