/*
 * Defines the view and presenter pair for the qualification photo step of certification. The
 * presenter starts the page, launches a photo pick for a business type, handles the picked Intent
 * or a cancelled pick, and submits the request info. The view shows progress, shop info, the
 * chosen photo, the SMS code field and an upload dialog.
 */
package com.youzan.canyin.business.team.contract;

import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.youzan.canyin.business.team.entity.CertifyRequestInfo;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface CertifyQualifyContract {
    interface Presenter extends AbsPresenter {

        void start();

        void onRetry();

        void onPickCancelled();

        void onImagePicked(Intent data);

        void onBack();

        /**
         * defaultPhoto must be a drawable resource id, as the DrawableRes annotation enforces at
         * lint time.
         */
        void pickPhoto(int businessType, @DrawableRes int defaultPhoto);

        void submitRequest(CertifyRequestInfo requestInfo);
    }

    interface View extends AbsView<Presenter> {

        void setSubmitButtonText(String text);

        void showShopInfo(String shopName, String businessName);

        void setSmsCodeVisible(boolean visible);

        void showRefreshing();

        void setQualPhoto(String photoPath);

        void setTimeTipVisible(boolean visible);

        void hideRefreshing();

        void setupSmsCode(String phone);

        String getSmsCode();

        CyQiniuProgressDialog getUploadDialog();

        CyQiniuProgressDialog createUploadDialog();
    }
}
