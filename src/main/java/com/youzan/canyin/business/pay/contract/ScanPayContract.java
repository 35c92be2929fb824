/*
 * Defines the scan-to-pay roles: the presenter loads a QR code, polls pay state and submits a
 * scanned code, while the view shows loading, the QR image or its error, and paid or failed
 * outcomes.
 */
package com.youzan.canyin.business.pay.contract;

import android.graphics.Bitmap;

import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface ScanPayContract {

    interface View extends AbsView<Presenter> {
        void showLoading();

        void showQrcode(Bitmap bitmap);

        void showQrcodeError();

        void showPayResult(PayStateResponse response);

        void showPaySuccess();

        void showPayFailed();

        void hideLoading();
    }

    interface Presenter extends AbsPresenter {
        void loadQrcode();

        void startPolling();

        void stopPolling();

        void onCodeScanned(String code);
    }
}
