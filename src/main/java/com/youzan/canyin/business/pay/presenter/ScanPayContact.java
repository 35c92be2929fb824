/*
 * MVP contract for scan-to-pay: the View renders a QR bitmap, the payment state and loading, error
 * or empty states, while the Presenter generates the code, queries or refreshes payment state by
 * trade number and cancels the scan.
 */
package com.youzan.canyin.business.pay.presenter;

import android.graphics.Bitmap;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface ScanPayContact {
    interface View extends AbsView<Presenter> {
        void showQrCode(Bitmap bitmap);

        void showPayState(PayStateResponse response);

        void showLoading();

        void hideLoading();

        void showError();

        void showEmpty();

        void hideEmpty();
    }

    interface Presenter extends AbsPresenter {
        void generateQrCode();

        void queryPayState(String tradeNo);

        void refreshPayState();

        void cancelScan();
    }
}
