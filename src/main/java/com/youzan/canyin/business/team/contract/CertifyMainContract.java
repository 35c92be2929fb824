/*
 * Defines the view and presenter pair for the main certification page, which collects ID card
 * front and back photos, a business license photo, owner and company details, a business type and
 * an SMS code. Each photo pick returns an Intent to its own presenter result method, and the view
 * exposes a setter for each photo path and text field plus getters for the business type and SMS
 * code. The view repeats many methods of the qualification view instead of extending it, so a
 * change to one interface does not carry over to the other.
 */
package com.youzan.canyin.business.team.contract;

import android.content.Intent;

import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface CertifyMainContract {
    /**
     * Inherits the qualification presenter methods, so implementations must also provide start,
     * onBack, pickPhoto and the rest.
     */
    interface Presenter extends CertifyQualifyContract.Presenter, AbsPresenter {
        void selectBusinessType();

        /**
         * Each of the three photo result methods takes the Intent returned by its own photo pick,
         * so the presenter can tell which image slot to fill.
         */
        void onIdCardFrontResult(Intent data);

        void onIdCardBackResult(Intent data);

        void onLicenseResult(Intent data);
    }

    interface View extends AbsView<Presenter> {
        void closeCertifyPage();

        void showCertifyStatus(CertificationStatusInfo infoEntity);

        void setSubmitButtonText(String text);

        void showShopInfo(String shopName, String businessName);

        void setSmsCodeVisible(boolean visible);

        void hideCertifyPage();

        void setIdCardFrontPhoto(String photoPath);

        void setQualificationVisible(boolean visible);

        void showRefreshing();

        void setIdCardBackPhoto(String photoPath);

        void setTimeTipVisible(boolean visible);

        void hideRefreshing();

        void setLicensePhoto(String photoPath);

        String getBusinessType();

        void setQualPhoto(String photoPath);

        String getSmsCode();

        void setCompanyName(String companyName);

        CyQiniuProgressDialog getUploadDialog();

        void setOwnerName(String ownerName);

        CyQiniuProgressDialog createUploadDialog();

        void setLicenseNumber(String licenseNumber);

        void setBusinessType(String businessName);

        void setupSmsCode(String phone);
    }
}
