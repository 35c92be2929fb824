package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.benedict.captcha.BenedictAccountCaptcha;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.CertifyMainContract;
import com.youzan.canyin.business.team.entity.CertifyBusiness;
import com.youzan.canyin.business.team.entity.CertifyRequestInfo;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.remote.response.CertifyGroupResponse;
import com.youzan.canyin.business.team.utils.PictureUtil;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.module.qiniu.QiNiuCallBack;
import com.youzan.canyin.core.module.qiniu.QiNiuService;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class CertifyMainPresenter implements CertifyMainContract.Presenter {

    String componyNegativePhotoUri;
    String ownerPhotoUri;
    String businessLicensePhotoUri;
    String qualDocUri;

    /**
     * Fired by uploadFiles only when every file in the batch uploaded and returned a URL.
     */
    interface UploadImageCallBack {
        void onUploadFinished();
    }

    /**
     * Fired only after the captcha check succeeds; on a captcha error it is never called, so the
     * submit chain stops there.
     */
    interface SmsCodeVerifyCallBack {
        void onVerified();
    }

    /**
     * There is one of these per queued file, kept in the same order as the file list, so
     * uploadFiles can find it by the service's index.
     */
    interface UploadSingleImageCallBack {
        void onUploaded(QiNiuUploadResponse response);
    }

    /**
     * Package-visible, like statusInfo, because the separate subscriber classes read and write
     * these fields.
     */
    CertifyMainContract.View view;

    CertificationStatusInfo statusInfo;
    /**
     * Counts successful uploads in the current batch; uploadImages resets it and uploadFiles
     * compares it with the last index.
     */
    int uploadedCount;
    private ShopService shopService;
    private CertifyGroupResponse certifyGroup;
    /**
     * True while the form accepts a new submission; onBack then asks for confirmation instead of
     * closing.
     */
    private boolean submitEnabled;
    private CertifyRequestInfo requestInfo;
    /**
     * Keyed by the same display names as businessNames; both stay null until a group with a
     * non-empty business list loads.
     */
    private HashMap<String, CertifyBusiness> businessMap;
    private List<String> businessNames;
    /**
     * Camera output path from the latest pickPhoto, deleted again by onPickCancelled.
     */
    private String imagePath;

    private final int maxImageSize = 1000;

    /**
     * The view receives this presenter before the service exists, so setPresenter must not trigger any
     * request.
     */
    public CertifyMainPresenter(CertifyMainContract.View view, CertificationStatusInfo statusInfo) {
        this.view = view;
        this.view.setPresenter(this);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
        // A null status here makes start fetch it from the server before refreshing the view.
        this.statusInfo = statusInfo;
    }

    @Override
    public void start() {
        // With no status yet, fetchCertifyStatus loads it and then calls refreshView itself, so
        // each branch ends in a single refreshView.
        if (isStatusEmpty()) {
            fetchCertifyStatus();
        } else {
            refreshView();
        }
    }

    @Override
    public void onRetry() {
        // can submit
        view.setSmsCodeVisible(true);
        view.setTimeTipVisible(true);
        view.setSubmitButtonText(view.getViewContext().getString(R.string.team_certify_button_submit_title));
        // Also makes onBack ask before leaving, the same as refreshView does for new
        // certifications.
        submitEnabled = true;
    }

    @Override
    public void submitRequest(CertifyRequestInfo requestInfo) {
        // Each step runs only if the one before it succeeded: an invalid form shows one toast, a
        // failed captcha stops before upload, and a failed upload never calls the finish callback.
        if (validateRequest(requestInfo)) {
            // Stored only after validation, since submitCertify reads its text fields.
            this.requestInfo = requestInfo;
            verifySmsCode(new SmsCodeVerifyCallBack() {
                @Override
                public void onVerified() {
                    uploadImages(new UploadImageCallBack() {
                        @Override
                        public void onUploadFinished() {
                            submitCertify();
                        }
                    });
                }
            });
        }
    }

    /**
     * Called with a non-null status. The group is fetched in both branches; a subjectCert status
     * of 9 hides the certify page, and any other case, including a null subjectCert, shows the
     * status.
     */
    void onStatusLoaded(@NonNull CertificationStatusInfo statusInfo) {
        fetchCertifyGroup();
        if (statusInfo.subjectCert != null && statusInfo.subjectCert.status == 9) {
            view.hideCertifyPage();
        } else {
            view.showCertifyStatus(statusInfo);
        }
    }

    @Override
    public void onIdCardFrontResult(Intent data) {
        // The picked front-of-card photo replaces any earlier URI; an empty pick result stores an
        // empty string, which validateRequest then rejects.
        componyNegativePhotoUri = getFirstSelectedUrl(data);
        view.setIdCardFrontPhoto(componyNegativePhotoUri);
    }

    @Override
    public void onIdCardBackResult(Intent data) {
        ownerPhotoUri = getFirstSelectedUrl(data);
        view.setIdCardBackPhoto(ownerPhotoUri);
    }

    @Override
    public void onLicenseResult(Intent data) {
        businessLicensePhotoUri = getFirstSelectedUrl(data);
        view.setLicensePhoto(businessLicensePhotoUri);
    }

    @Override
    public void selectBusinessType() {
        // No dialog appears until buildBusinessList has run with a non-empty list.
        if (businessNames != null) {
            DialogUtil.showListDialog(view.getViewContext(),
                    businessNames,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The clicked position indexes businessNames, and the map is looked up
                            // by that same name.
                            String item = businessNames.get(which);
                            view.setBusinessType(item);
                            onBusinessSelected(businessMap.get(item));
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onImagePicked(Intent data) {
        // Only required when isQualRequired is true.
        qualDocUri = getFirstSelectedUrl(data);
        view.setQualPhoto(qualDocUri);
    }

    @Override
    public void pickPhoto(int requestNumber, @DrawableRes int imageResId) {
        String leftTitle = view.getViewContext().getResources().getString(R.string.team_certify_upload_image_title);
        // Each call creates a new camera file path, replacing the one kept for cancellation.
        imagePath = FileUtil.getImageFile().getPath();
        // The picker is asked for at most one image; imagePath is kept so onPickCancelled can remove
        // the camera file.
        PictureUtil.showPicChooser((Activity) view.getViewContext(), 1, new ArrayList<String>(),
                requestNumber, imagePath, imageResId, leftTitle);
    }

    @Override
    public void onPickCancelled() {
        // Removes both the MediaStore row whose DATA column equals imagePath and the file itself;
        // imagePath is not cleared afterwards.
        if (imagePath != null) {
            view.getViewContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{imagePath});
            FileUtil.deleteFile(imagePath);
        }
    }

    @Override
    public void onBack() {
        if (submitEnabled) {
            DialogBuilder.createBuilder(view.getViewContext())
                    .enableBackNotice()
                    .show();
        } else {
            ((Activity) view.getViewContext()).finish();
        }
    }

    public void refreshView() {
        // Needs statusInfo to be non-null, since fetchCertifyGroup reads its isQualCert; start and
        // the status subscriber both call this only after setting it.
        fetchCertifyGroup();

        submitEnabled = isNewCertify();
        // Worked out before the group reply arrives, so on a first call it uses only the status
        // flag unless businessMap is already built.
        boolean isQual = isQualRequired();
        view.setSmsCodeVisible(submitEnabled);
        view.setTimeTipVisible(submitEnabled);
        view.setQualificationVisible(isQual);
        // New certifications get the submit label; all others get the modify label.
        view.setSubmitButtonText(view.getViewContext().getString(submitEnabled ? R.string.team_certify_button_submit_title : R.string.title_modify));

        view.showShopInfo(ShopUtils.getShopName(), ShopUtils.getBusinessName());
        view.setupSmsCode(ShopUtils.getContactPhone());
    }

    private String getFirstSelectedUrl(Intent data) {
        List<String> urls = data.getStringArrayListExtra("selected_urls");
        String result = "";
        if (!urls.isEmpty()) {
            result = "file://" + Uri.parse(urls.get(0)).getPath();
        }
        return result;
    }

    // 没有认证信息，或认证状态为 9、3 时按首次申请处理
    private boolean isNewCertify() {
        return statusInfo == null || statusInfo.subjectCert == null || 9 == statusInfo.subjectCert.status || 3 == statusInfo.subjectCert.status;
    }

    // 是否需要上传食品经营许可证
    public boolean isQualRequired() {
        // Starts from the status flag and lets the selected business override it. Example:
        // isQualCert 1 with a chosen business whose isNeedQual is 0 gives false; a type not in the
        // map keeps the status result.
        boolean isNeedQual = statusInfo != null && 1 == statusInfo.isQualCert;
        // 用businessMap看用户选择的行业是否需要上传
        if (businessMap != null) {
            CertifyBusiness qualBusiness = businessMap.get(view.getBusinessType());
            if (qualBusiness != null) {
                isNeedQual = 1 == qualBusiness.isNeedQual;
            }
        }
        return isNeedQual;
    }

    private void fetchCertifyGroup() {
        // The filter drops empty replies, so onNext only sees a non-null group. Refreshing shows
        // on subscribe and hides on terminate or error.
        shopService.getCertifyGroup(statusInfo.isQualCert)
                .compose(new RemoteTransformerWrapper<RemoteResponse<CertifyGroupResponse>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<CertifyGroupResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertifyGroupResponse> certifyGroupResponse) {
                        return certifyGroupResponse != null && certifyGroupResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertifyGroupResponse>, CertifyGroupResponse>() {
                    @Override
                    public CertifyGroupResponse call(RemoteResponse<CertifyGroupResponse> certifyGroupResponse) {
                        return certifyGroupResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                })
                .subscribe(new ToastSubscriber<CertifyGroupResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(CertifyGroupResponse certifyGroupResponse) {
                        onGroupLoaded(certifyGroupResponse);
                    }

                    public void onGroupLoaded(CertifyGroupResponse certifyGroupResponse) {
                        // Stored before applying because the fill and list methods read the
                        // certifyGroup field rather than a parameter.
                        certifyGroup = certifyGroupResponse;
                        applyCertifyGroup();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideRefreshing();
                    }
                });
    }

    private void applyCertifyGroup() {
        // Each part is skipped on its own when its section of the group is missing.
        fillSubjectCert();
        fillQualCert();
        buildBusinessList();
    }

    private void buildBusinessList() {
        // An empty or null list leaves the previous names and map in place; selectBusinessType shows no dialog
        // while businessNames is null.
        if (certifyGroup.businessList != null && certifyGroup.businessList.size() != 0) {
            businessNames = new ArrayList<>();
            businessMap = new HashMap<>();
            for (int i = 0; i < certifyGroup.businessList.size(); i++) {
                // Duplicate business names add two list rows but only one map entry, and the later
                // entry wins, so both rows select it.
                businessNames.add(certifyGroup.businessList.get(i).businessName);
                businessMap.put(certifyGroup.businessList.get(i).businessName, certifyGroup.businessList.get(i));
            }
        }
    }

    private void fillSubjectCert() {
        if (certifyGroup.subjectCert != null) {

            // Server values overwrite the form and the photo fields, so a group reply that arrives
            // after the user picked photos replaces those picks with the saved URIs.
            view.setCompanyName(certifyGroup.subjectCert.companyName);
            view.setOwnerName(certifyGroup.subjectCert.idCardName);

            componyNegativePhotoUri = certifyGroup.subjectCert.idCardFrontPhotoUri;
            view.setIdCardFrontPhoto(componyNegativePhotoUri);

            ownerPhotoUri = certifyGroup.subjectCert.idCardBackPhotoUri;
            view.setIdCardBackPhoto(ownerPhotoUri);

            businessLicensePhotoUri = certifyGroup.subjectCert.businessLicensePhotoUri;
            view.setLicensePhoto(businessLicensePhotoUri);

            view.setLicenseNumber(certifyGroup.subjectCert.businessLicense);
        }
    }

    private void fillQualCert() {
        if (certifyGroup.qualCert != null) {
            // A present qualCert must carry qualDocUris, because that field is read directly.
            qualDocUri = certifyGroup.qualCert.qualDocUris.foodBusinessLicense;
            view.setQualPhoto(qualDocUri);
        }
    }

    private boolean validateRequest(CertifyRequestInfo requestInfo) {
        // Checks run in a fixed order and only the first failure shows a toast. Example: with both
        // the company name and the SMS code empty, only the company-name toast appears and false
        // is returned.
        boolean isValid = false;
        if (TextUtils.isEmpty(requestInfo.companyName)) {
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_name_empty);
        } else if (TextUtils.isEmpty(requestInfo.ownerName)) {
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_owner_empty);
        } else if (TextUtils.isEmpty(requestInfo.companyLicenseNo)) {
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_license_number_empty);
        } else if (TextUtils.isEmpty(componyNegativePhotoUri)
                || TextUtils.isEmpty(ownerPhotoUri)) {
            // One message covers either missing ID card photo.
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_owner_photo_empty);
        } else if (TextUtils.isEmpty(businessLicensePhotoUri)) {
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_license_photo_empty);
        } else if (TextUtils.isEmpty(qualDocUri)
                && isQualRequired()) {
            // The qualification document is demanded only when isQualRequired says so, which
            // depends on the selected business.
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_certify_company_business_qa_photo_empty);
        } else if (TextUtils.isEmpty(view.getSmsCode())) {
            ToastUtil.showToastWithResId(
                    view.getViewContext(),
                    R.string.team_sms_code_empty);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void verifySmsCode(final SmsCodeVerifyCallBack callBack) {
        // Checks the code typed in the view against the shop's contact phone under a fixed scene
        // key; success continues the chain, and failure shows the account error toast and ends it.
        BenedictAccountCaptcha.verifyCaptchaDefault(
                view.getViewContext(),
                ShopUtils.getContactPhone(),
                view.getSmsCode(),
                "certificate_team_captcha",
                new OnRequestItemCallback<VerifyCaptchaItem>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(VerifyCaptchaItem verifyCaptchaItem) {
                        if (callBack != null) {
                            callBack.onVerified();
                        }
                    }

                    @Override
                    public void onError(ErrorResponseException error) {
                        AccountRequestErrorUtil.showErrorToast(view.getViewContext(), error);
                    }
                }
        );
    }

    private void uploadImages(final UploadImageCallBack callback) {
        // Reset per batch so a retry counts from zero. Photos that already hold remote URLs, from
        // an earlier upload or a group load, are skipped, so only local ones are sent.
        uploadedCount = 0;
        final List<String> imageFiles = new ArrayList<>();
        final List<UploadSingleImageCallBack> imageCallBacks = new ArrayList<>();
        // Each local photo is compressed to a fixed cache file named after its slot, and files and
        // callbacks are added in pairs so their lists stay in step.
        if (isLocalFile(componyNegativePhotoUri)) {
            String fileName = componyNegativePhotoUri;
            String destinationPath = compressImage(fileName, "figure");
            imageFiles.add(destinationPath);
            imageCallBacks.add(new UploadSingleImageCallBack() {
                @Override
                public void onUploaded(QiNiuUploadResponse response) {
                    if (isUploadSuccess(response)) {
                        // The returned URL replaces the local path; submitCertify sends this
                        // value, and it also keeps the photo out of a retried upload.
                        componyNegativePhotoUri = response.qiniuResponse.url;
                        uploadedCount++;
                    } else {
                        // A failed file only closes the progress UI here; the check at the last
                        // index in uploadFiles reports the failure.
                        showUploadError(false);
                    }
                }
            });
        }

        if (isLocalFile(ownerPhotoUri)) {
            String fileName = ownerPhotoUri;
            String destinationPath = compressImage(fileName, "emblem");
            imageFiles.add(destinationPath);
            imageCallBacks.add(new UploadSingleImageCallBack() {
                @Override
                public void onUploaded(QiNiuUploadResponse response) {
                    if (isUploadSuccess(response)) {
                        ownerPhotoUri = response.qiniuResponse.url;
                        uploadedCount++;
                    } else {
                        showUploadError(false);
                    }
                }
            });
        }

        if (isLocalFile(businessLicensePhotoUri)) {
            String fileName = businessLicensePhotoUri;
            String destinationPath = compressImage(fileName, "license");
            imageFiles.add(destinationPath);
            imageCallBacks.add(new UploadSingleImageCallBack() {
                @Override
                public void onUploaded(QiNiuUploadResponse response) {
                    if (isUploadSuccess(response)) {
                        businessLicensePhotoUri = response.qiniuResponse.url;
                        uploadedCount++;
                    } else {
                        showUploadError(false);
                    }
                }
            });
        }

        if (isLocalFile(qualDocUri)) {
            String fileName = qualDocUri;
            String destinationPath = compressImage(fileName, "qualify");
            imageFiles.add(destinationPath);
            imageCallBacks.add(new UploadSingleImageCallBack() {
                @Override
                public void onUploaded(QiNiuUploadResponse response) {
                    if (isUploadSuccess(response)) {
                        qualDocUri = response.qiniuResponse.url;
                        uploadedCount++;
                    } else {
                        showUploadError(false);
                    }
                }
            });
        }

        // With nothing local to upload, the form is submitted at once without going through the
        // callback.
        if (imageFiles.size() == 0) {
            submitCertify();
        } else {
            uploadFiles(imageFiles, imageCallBacks, callback);
        }
    }

    private boolean isLocalFile(String imagePath) {
        return !TextUtils.isEmpty(imagePath)
                && !imagePath.contains("http://")
                && !imagePath.contains("https://");
    }

    private String compressImage(String imagePath, String name) {
        // Writes the compressed copy to the cache directory as the slot name plus .jpg; later runs
        // overwrite the same file.
        return BitmapUtil.compressImageToFile(
                imagePath,
                view.getViewContext().getCacheDir() + File.separator + name + ".jpg",
                maxImageSize, 0, 0);
    }

    private void showUploadError(boolean ifNetError) {
        // While the upload dialog is open, a network error is shown only after that dialog closes,
        // through its dismiss listener. Without the dialog, the error shows at once and refreshing
        // stops. With ifNetError false, it only closes the progress UI.
        if (view.getUploadDialog() != null && view.getUploadDialog().isShowing()) {
            if (ifNetError) {
                view.getUploadDialog().setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DialogUtil.showResDialog(
                                        view.getViewContext(),
                                        R.string.team_certify_team_certify_fail,
                                        R.string.please_check_network_state,
                                        R.string.know,
                                        false);
                            }
                        }
                );
            }
            view.getUploadDialog().dismiss();
        } else {
            if (ifNetError) {
                DialogUtil.showResDialog(
                        view.getViewContext(),
                        R.string.team_certify_team_certify_fail,
                        R.string.please_check_network_state,
                        R.string.know,
                        false);
            }
            view.hideRefreshing();
        }
    }

    private void uploadFiles(final List<String> imageFiles,
                             final List<UploadSingleImageCallBack> imageCallBacks,
                             final UploadImageCallBack callback) {
        new QiNiuService(view.getViewContext())
                .setProgress(view.createUploadDialog())
                .setUploadMode(1003)
                .setFilePaths(imageFiles)
                .setCallback(new QiNiuCallBack() {
                    @Override
                    public void onSuccess(QiNiuUploadResponse response, int index) {
                        // The service index starts at 1, so index 1 maps to the first callback.
                        // Example: with three files the check below runs at index 3; if all three
                        // succeeded, uploadedCount is 3 and submission continues, but if the
                        // second failed it is 2 and the failure dialog shows.
                        int count = index - 1;
                        imageCallBacks.get(count).onUploaded(response);
                        if (imageFiles.size() == index) {
                            if (index == uploadedCount && callback != null) {
                                callback.onUploadFinished();
                            } else {
                                DialogUtil.showResDialog(
                                        view.getViewContext(),
                                        R.string.team_certify_team_certify_fail,
                                        R.string.please_check_network_state,
                                        R.string.know,
                                        false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network failure closes the progress dialog first and then shows the
                        // network dialog.
                        showUploadError(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the progress dialog, or stops refreshing, once the service is
                        // done, whatever the outcome.
                        showUploadError(false);
                    }
                })
                .start();
    }

    private void submitCertify() {
        // By this point the photo fields hold remote URLs, either from this upload or from the
        // server's saved group.
        Map<String, String> data = new HashMap<>();

        data.put("company_name", requestInfo.companyName);
        data.put("id_card_name", requestInfo.ownerName);
        data.put("business_license", requestInfo.companyLicenseNo);
        data.put("id_card_front_photo_uri", componyNegativePhotoUri);
        data.put("id_card_back_photo_uri", ownerPhotoUri);
        data.put("business_license_photo_uri", businessLicensePhotoUri);
        data.put("cert_type", "2");
        // Defaults to 1; it switches to 0, and doc_url is added, when a qualification document is
        // required.
        data.put("shop_cert", "1");

        // Final because the success callback saves it as the business code.
        final String businessName = getBusinessName();
        data.put("business", businessName);

        if (isQualRequired()) {
            data.put("doc_url", qualDocUri);
            data.put("shop_cert", "0");
        }

        shopService.submitCertifyGroup(data)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSubmitSuccess(baseResponse);
                    }

                    public void onSubmitSuccess(BaseResponse baseResponse) {
                        ShopUtils.setBusinessCode(businessName);
                        // The code goes to the business code setting and the display text to the
                        // business name setting; closeCertifyPage then leaves the form.
                        ShopUtils.setBusinessName(view.getBusinessType());
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_certify_submit_success_toast);
                        view.closeCertifyPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideRefreshing();
                    }
                });
    }


    private void fetchCertifyStatus() {
        // Filtered like the group request, so onNext only gets a non-null status; that status is
        // stored before refreshView, which needs it to be non-null.
        shopService.getCertificationInfo()
                .compose(new RemoteTransformerWrapper<RemoteResponse<CertificationStatusInfo>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> statusRemoteResponse) {
                        return statusRemoteResponse != null && statusRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> statusRemoteResponse) {
                        return statusRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                })
                .subscribe(new ToastSubscriber<CertificationStatusInfo>(view.getViewContext()) {

                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        onStatusReceived(certificationStatusInfo);
                    }

                    public void onStatusReceived(CertificationStatusInfo status) {
                        statusInfo = status;
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideRefreshing();
                    }
                });
    }

    private boolean isUploadSuccess(QiNiuUploadResponse response) {
        // A response counts as successful only when it has a non-empty URL, because that URL
        // replaces the local path.
        return response != null && response.qiniuResponse != null && !TextUtils.isEmpty(response.qiniuResponse.url);
    }

    private boolean isStatusEmpty() {
        return statusInfo == null;
    }

    private void onBusinessSelected(CertifyBusiness business) {
        // Callers must pass a non-null business; selectBusinessType looks it up by a name taken from the same
        // list that filled the map.
        view.setQualificationVisible(1 == business.isNeedQual);
    }

    private String getBusinessName() {
        // Falls back to the stored business code when no list is loaded or the view's type is not
        // in it; otherwise returns the selected entry's business value.
        String businessName = ShopUtils.getBusinessCode();
        String selectedBusinessName = view.getBusinessType();
        if (businessMap != null) {
            CertifyBusiness outletBusinessViewModel = businessMap.get(selectedBusinessName);
            if (outletBusinessViewModel != null) {
                businessName = outletBusinessViewModel.business;
            }
        }
        return businessName;
    }
}
