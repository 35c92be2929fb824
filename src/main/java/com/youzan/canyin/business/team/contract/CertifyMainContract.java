package com.youzan.canyin.business.team.contract;

import android.content.Intent;

import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * MVP contract for the main certification screen.
 */
public interface CertifyMainContract {
    /**
     * Inherits the qualification presenter methods, so implementations must also provide start,
     * onBack, pickPhoto and the rest.
     */
    interface Presenter extends CertifyQualifyContract.Presenter, AbsPresenter {
        void selectBusinessType();

        /**
         * The three result handlers each take the Intent returned to the host screen.
         */
        void onPhotoResult(Intent data);

        void onLicenseResult(Intent data);

        void onScanResult(Intent data);
    }

    interface View extends AbsView<Presenter> {
        void showCertifyPage();

        void showCertifyStatus(CertificationStatusInfo infoEntity);

        void showToast(String message);

        void showDialog(String title, String message);

        void setSubmitEnabled(boolean enabled);

        void hideCertifyPage();

        void setCompanyName(String companyName);

        void setProgressVisible(boolean visible);

        void clearInputs();

        void setOwnerName(String ownerName);

        void setNextEnabled(boolean enabled);

        void showSubmitting();

        void setIdCardNumber(String ownerIdCardNumber);

        /**
         * Getters let the presenter read the current form input back from the view.
         */
        String getLicenseNumber();

        void setLicenseNumber(String licenseNumber);

        String getOwnerName();

        void setOwnerPhoto(String photoPath);

        /**
         * The upload dialog and the loading dialog are two separate dialogs.
         */
        CyQiniuProgressDialog getUploadDialog();

        void setLicensePhoto(String licensePhoto);

        CyQiniuProgressDialog getLoadingDialog();

        void setIdCardPhoto(String idCardPhoto);

        void setPhotoPath(String photoPath);

        void setQualPhoto(String qualPhoto);
    }
}
