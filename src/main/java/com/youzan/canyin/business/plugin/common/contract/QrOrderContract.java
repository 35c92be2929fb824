/*
 * Links a QR ordering screen to its presenter, which generates a QR code; the view shows it by URL
 * or updates its empty state.
 */
package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface QrOrderContract {
    interface View extends AbsView<Presenter>{
        void showQrCode(String url);

        void updateEmptyState();
    }

    interface Presenter extends AbsPresenter{
        void generateQrCode();
    }
}
