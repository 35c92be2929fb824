package com.youzan.canyin.business.team.contract;

import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.youzan.canyin.business.team.entity.CertifyRequestInfo;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * MVP contract for the qualification document step of certification.
 */
public interface CertifyQualifyContract {
    interface Presenter extends AbsPresenter {

        void start();

        void onRetry();

        void onBack();

        void onImagePicked(Intent data);

        void submit();

        /**
         * The defaultPhoto argument must be a drawable resource id.
         */
        void loadQualPhoto(int businessType, @DrawableRes int defaultPhoto);

        /**
         * Sends company name, licence number and owner name together in one request.
         */
        void submitRequest(CertifyRequestInfo requestInfo);
    }

    interface View extends AbsView<Presenter> {

        void showToast(String message);

        void showDialog(String title, String message);

        void setSubmitEnabled(boolean enabled);

        void hideSubmitButton();

        void setUploadHint(String text);

        void setProgressVisible(boolean visible);

        void clearForm();

        void setQualPhotoUrl(String url);

        /**
         * Returns the user's text input; the view holds the current value.
         */
        String getQualDescription();

        CyQiniuProgressDialog getUploadDialog();

        CyQiniuProgressDialog getLoadingDialog();
    }
}
