package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.youzan.benedict.captcha.BenedictAccountCaptcha;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.CertifyQualifyContract;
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

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class CertifyQualifyPresenter implements CertifyQualifyContract.Presenter {
    private CertifyQualifyContract.View view;
    private ShopService shopService;
    private CertificationStatusInfo certStatus;
    private CertifyGroupResponse certifyGroup;
    private String docUrl;
    /**
     * Set by refreshView and onRetry. When true, onBack asks for confirmation instead of
     * finishing.
     */
    private boolean inSubmitMode;
    /**
     * Passed to BitmapUtil.compressImageToFile as its size limit for the compressed copy.
     */
    private final int maxImageSize = 1000;
    /**
     * Counts the successful uploads in the current batch. uploadImages resets it, and the last
     * upload callback compares it with the batch size.
     */
    private int uploadedCount;
    /**
     * Stays null until pickPhoto runs, which is why onPickCancelled checks it before deleting
     * anything.
     */
    private String imagePath;

    public CertifyQualifyPresenter(CertifyQualifyContract.View view, CertificationStatusInfo certifyStatusInfo) {
        this.view = view;
        view.setPresenter(this);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
        this.certStatus = certifyStatusInfo;
    }

    @Override
    public void start() {
        // A status handed to the constructor skips the network load. Otherwise loadCertifyStatus
        // stores the status and calls refreshView itself when the response arrives.
        if (hasNoStatus()) {
            loadCertifyStatus();
        } else {
            refreshView();
        }
    }

    @Override
    public void onRetry() {
        // Switches to submit mode with the same view changes that refreshView makes when
        // needsCertify() is true.
        view.setSmsCodeVisible(true);
        view.setTimeTipVisible(true);
        view.setSubmitButtonText(view.getViewContext().getString(R.string.team_certify_button_submit_title));
        inSubmitMode = true;
    }

    @Override
    public void submitRequest(CertifyRequestInfo info) {
        // validateForm runs synchronously. The later steps are asynchronous and nested, so
        // submitCertifyRequest is reached only after the code is verified and every upload has
        // succeeded.
        if (validateForm()) {
            verifySmsCode(new SmsCodeVerifyCallBack() {
                @Override
                public void onVerified() {
                    uploadImages(new UploadImageCallBack() {
                        @Override
                        public void onAllUploaded() {
                            submitCertifyRequest();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onImagePicked(Intent photoBundle) {
        // The path goes straight into docUrl, so it replaces whatever URL the server had supplied.
        docUrl = extractPhotoPath(photoBundle);
        view.setQualPhoto(docUrl);
    }

    @Override
    public void pickPhoto(int requestCode, @DrawableRes int resId) {
        final String title = view.getViewContext().getResources().getString(R.string.team_certify_upload_image_title);
        // The camera output path is kept so onPickCancelled can remove both the media-store row and
        // the file.
        imagePath = FileUtil.getImageFile().getPath();
        PictureUtil.showPicChooser((Activity) view.getViewContext(), 1, new ArrayList<String>(), requestCode, imagePath, resId, title);
    }

    @Override
    public void onPickCancelled() {
        // Removes the media-store entry whose _data column equals the camera output path, then
        // deletes the file itself.
        if (imagePath != null) {
            view.getViewContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{imagePath});
            FileUtil.deleteFile(imagePath);
        }
    }

    @Override
    public void onBack() {
        if (inSubmitMode) {
            DialogBuilder.createBuilder(view.getViewContext()).enableBackNotice().show();
        } else {
            ((Activity) view.getViewContext()).finish();
        }
    }

    private void refreshView() {
        // The group request is asynchronous, so the view setup below runs first with the current
        // certStatus. The group result later overwrites docUrl through applyDocUri.
        loadCertifyGroup();
        // Example: qualCert.status 3 (or 9, or no qualCert at all) gives submit mode, with the SMS
        // row and the submit title. Any other status hides the SMS row and shows the modify title.
        inSubmitMode = needsCertify();
        view.setSmsCodeVisible(inSubmitMode);
        view.setTimeTipVisible(inSubmitMode);
        view.setSubmitButtonText(view.getViewContext().getString(inSubmitMode ? R.string.team_certify_button_submit_title : R.string.title_modify));
        view.showShopInfo(ShopUtils.getShopName(), ShopUtils.getBusinessName());
        view.setupSmsCode(ShopUtils.getContactPhone());
    }

    private String extractPhotoPath(Intent photoBundle) {
        // Only the first selected entry is used; an empty list yields "".
        List<String> photos = photoBundle.getStringArrayListExtra("selected_urls");
        if (photos.isEmpty()) {
            return "";
        } else {
            return "file://" + Uri.parse(photos.get(0)).getPath();
        }
    }

    private boolean needsCertify() {
        // Certification is needed when nothing is known yet (no status or no qualCert), or when
        // qualCert.status is exactly 9 or 3.
        return certStatus == null
                || certStatus.qualCert == null || 9 == certStatus.qualCert.status || 3 == certStatus.qualCert.status;
    }

    private void loadCertifyGroup() {
        // The filter drops null responses, so map never sees one. In that case nothing reaches
        // onNext and docUrl keeps its value.
        shopService.getCertifyGroup(1).compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<CertifyGroupResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertifyGroupResponse> resp) {
                        return resp != null && resp.response != null;
                    }
                }).map(new Func1<RemoteResponse<CertifyGroupResponse>, CertifyGroupResponse>() {
                    @Override
                    public CertifyGroupResponse call(RemoteResponse<CertifyGroupResponse> resp) {
                        return resp.response;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                }).doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) {
                        view.hideRefreshing();
                    }
                }).subscribe(new ToastSubscriber<CertifyGroupResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(CertifyGroupResponse resp) {
                        handleGroup(resp);
                    }

                    public void handleGroup(CertifyGroupResponse groupResp) {
                        // The group is stored before applyDocUri reads it. A photo picked before
                        // this response arrives is replaced by the server's document URL.
                        certifyGroup = groupResp;
                        onGroupLoaded();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideRefreshing();
                    }
                });
    }

    private void onGroupLoaded() {
        applyDocUri();
    }

    private void applyDocUri() {
        // Without a qualCert in the group, docUrl and the shown photo are left unchanged.
        if (certifyGroup.qualCert != null) {
            docUrl = certifyGroup.qualCert.qualDocUris.foodBusinessLicense;
            view.setQualPhoto(docUrl);
        }
    }

    private boolean validateForm() {
        // Checks run in order, photo first and then SMS code, so only the first missing item is
        // toasted.
        boolean valid = false;
        if (TextUtils.isEmpty(docUrl)) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_certify_company_business_qa_photo_empty);
        } else if (TextUtils.isEmpty(view.getSmsCode())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_sms_code_empty);
        } else {
            valid = true;
        }
        return valid;
    }

    private void verifySmsCode(final SmsCodeVerifyCallBack callback) {
        // Verifies the code against the shop's contact phone. Only onSuccess continues the chain;
        // onError shows a toast and the submit stops there.
        BenedictAccountCaptcha.verifyCaptchaDefault(view.getViewContext(), ShopUtils.getContactPhone(), view.getSmsCode(), "certificate_team_captcha", new OnRequestItemCallback<VerifyCaptchaItem>() {
            @Override
            public void onSuccess(VerifyCaptchaItem verifyCaptchaItem) {
                if (callback != null) {
                    callback.onVerified();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ErrorResponseException e) {
                AccountRequestErrorUtil.showErrorToast(view.getViewContext(), e);
            }

        });
    }

    private void uploadImages(UploadImageCallBack back) {
        // Reset on every attempt so a retry does not count uploads from an earlier batch.
        uploadedCount = 0;
        List<String> paths = new ArrayList<>();
        List<UploadSingleImageCallBack> dispatchers = new ArrayList<>();
        // A remote URL is already stored on the server, so it adds nothing to the batch. An empty
        // batch then calls back at once and skips the upload dialog.
        if (isLocalFile(docUrl)) {
            // The compressed copy always goes to the same "qualify.jpg" in the cache directory, so
            // each attempt overwrites the last one.
            paths.add(compressImage(docUrl, "qualify"));
            dispatchers.add(new UploadSingleImageCallBack() {
                @Override
                public void onUploaded(QiNiuUploadResponse response) {
                    // Code 0 means success: docUrl takes the uploaded URL and the count rises. Any
                    // other code closes the progress dialog without a failure notice, and the
                    // count stays short.
                    if (response.code == 0) {
                        docUrl = response.qiniuResponse.url;
                        uploadedCount++;
                    } else {
                        showFailDialog(false);
                    }
                }
            });
        }
        if (paths.isEmpty()) {
            if (back != null) {
                back.onAllUploaded();
            }
            return;
        }
        uploadFiles(paths, dispatchers, back);
    }

    private boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && !path.contains("http://") && !path.contains("https://");
    }

    private String compressImage(String path, String spec) {
        // Writes to <cacheDir>/<spec>.jpg and returns the path from BitmapUtil, which becomes the
        // upload path.
        return BitmapUtil.compressImageToFile(path, view.getViewContext().getCacheDir() + File.separator + spec + ".jpg", maxImageSize, 0, 0);
    }

    private void showFailDialog(boolean hasError) {
        // When the upload dialog is showing, it is dismissed. If hasError is set, the failure
        // dialog is first hooked to the dismissal so it appears only after the progress dialog
        // closes. Otherwise only the refresh indicator is hidden.
        if (view.getUploadDialog() != null && view.getUploadDialog().isShowing()) {
            if (hasError) {
                view.getUploadDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtil.showResDialog(view.getViewContext(), R.string.team_certify_team_certify_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }
                });
            }
            view.getUploadDialog().dismiss();
        } else {
            view.hideRefreshing();
        }
    }

    private void uploadFiles(final List<String> paths, final List<UploadSingleImageCallBack> callbacks, final UploadImageCallBack back) {
        QiNiuService qiniuService = new QiNiuService(view.getViewContext());
        // The progress dialog comes from the view, and QiNiuService shows it while the files in
        // paths are uploaded.
        qiniuService.setProgress(view.createUploadDialog())
                .setUploadMode(1003).setFilePaths(paths)
                .setCallback(new QiNiuCallBack() {
                    @Override
                    public void onSuccess(QiNiuUploadResponse entity, int index) {
                        // The upload index is 1-based while callbacks is 0-based: index 1 maps to
                        // callbacks.get(0), which pairs each result with the path at the same
                        // position.
                        callbacks.get(index - 1).onUploaded(entity);
                        // The decision is made only after the last file. For one path with code 0,
                        // uploadedCount is 1, which equals index 1, so the submit goes ahead. With
                        // a non-zero code the count stays 0 and the failure dialog is shown.
                        if (index == paths.size()) {
                            if (index == uploadedCount && back != null) {
                                back.onAllUploaded();
                            } else {
                                DialogUtil.showResDialog(view.getViewContext(), R.string.team_certify_team_certify_fail,
                                        R.string.please_check_network_state, R.string.know, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress dialog is dismissed first, and the failure dialog appears
                        // when the dismissal completes.
                        showFailDialog(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // On finish the progress dialog is closed with no failure dialog attached.
                        showFailDialog(false);
                    }
                }).start();
    }

    private void submitCertifyRequest() {
        Map<String, String> param = new HashMap<>();
        // By this point docUrl is a remote URL: either the server already had it, or uploadImages
        // replaced the local path.
        param.put("doc_url", docUrl);
        param.put("cert_type", "2");
        param.put("shop_cert", "2");
        shopService.submitCertifyGroup(param).compose(new RemoteTransformerWrapper(view.getViewContext()))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                }).doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) {
                        view.hideRefreshing();
                    }
                }).subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseResponse response) {
                        // Success shows a toast and closes the screen. No local state is updated.
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_certify_submit_success_toast);
                        ((Activity) view.getViewContext()).finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideRefreshing();
                    }
                });
    }

    private void loadCertifyStatus() {
        // Status loading mirrors loadCertifyGroup. A null response is filtered out, so refreshView
        // is never reached and the view is not set up.
        shopService.getCertificationInfo().compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> resp) {
                        return resp != null && resp.response != null;
                    }
                }).map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> resp) {
                        return resp.response;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRefreshing();
                    }
                }).doOnTerminate(new Action0() {

                    @Override
                    public void call() {
                        view.hideRefreshing();
                    }
                }).subscribe(new ToastSubscriber<CertificationStatusInfo>(view.getViewContext()) {
                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        handleStatus(certificationStatusInfo);
                    }

                    public void handleStatus(CertificationStatusInfo info) {
                        certStatus = info;
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.hideRefreshing();
                    }
                });
    }

    private boolean hasNoStatus() {
        return certStatus == null;
    }

    /**
     * Receives the result of one upload, in the same position as its path in the batch.
     */
    interface UploadSingleImageCallBack {
        void onUploaded(QiNiuUploadResponse qiNiuUploadResponse);
    }

    /**
     * Called only when every file in the batch uploaded with code 0, or when there was nothing to
     * upload.
     */
    interface UploadImageCallBack {
        void onAllUploaded();
    }

    /**
     * Called only after the SMS code passes verification.
     */
    interface SmsCodeVerifyCallBack {
        void onVerified();
    }
}
