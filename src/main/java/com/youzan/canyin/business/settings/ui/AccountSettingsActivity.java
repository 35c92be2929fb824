/*
 * Account settings screen: loads the user's profile, shows it in item rows, and lets the user edit
 * nickname, QQ, signature, gender and avatar, change password, or log out. Text fields go through
 * a separate edit activity and return via onActivityResult under request code 22. Gender is posted
 * here and applied on success. The avatar is picked (request 16), compressed, uploaded with a
 * progress dialog, and shown from the local file. All edits write into the shared accountInfo,
 * which must be loaded before any edit is allowed. Pull-to-refresh reloads it from the server.
 */
package com.youzan.canyin.business.settings.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import com.youzan.benedict.logout.BenedictAccountLogout;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.remote.AccountService;
import com.youzan.canyin.business.settings.common.utils.GenderUtil;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.entity.account.AccountInfo;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.account.AccountInfoResponse;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.request.ProgressRequestBody;
import com.youzan.canyin.core.remote.response.SuccessResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.progress.RoundProgressDialog;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 账户设置 Activity
 */
public class AccountSettingsActivity extends BackableActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    private View avatarLayout;
    private YzImgView avatarImage;
    private ItemButtonView nicknameItem;
    private ItemEditTextView loginAccountItem;
    private ItemButtonView genderItem;
    private ItemButtonView qqItem;
    private ItemButtonView signItem;
    private ItemButtonView changePasswordItem;
    private Button logoutButton;
    /**
     * Created fresh for each avatar upload and shared by the compression and upload callbacks. Its
     * completeOnDismiss flag doubles as a "determinate progress has started" marker.
     */
    private RoundProgressDialog progressDialog;

    /**
     * Null until the first load succeeds. After that it is edited in place by applyUpdatedField
     * and by avatar uploads, and replaced wholesale on each reload.
     */
    private AccountInfo accountInfo;
    private AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        setTitle(R.string.setting_account);

        swipeRefreshLayout = ViewUtil.findActivityView(this, R.id.swipe_refresh_layout);
        avatarLayout = ViewUtil.findActivityView(this, R.id.settings_account_avatar_layout);
        avatarImage = ViewUtil.findActivityView(this, R.id.settings_account_avatar_image);
        nicknameItem = ViewUtil.findActivityView(this, R.id.settings_account_nickname);
        loginAccountItem = ViewUtil.findActivityView(this, R.id.settings_account_login_account);
        genderItem = ViewUtil.findActivityView(this, R.id.settings_account_gender);
        qqItem = ViewUtil.findActivityView(this, R.id.settings_account_qq);
        signItem = ViewUtil.findActivityView(this, R.id.settings_account_account_sign);
        changePasswordItem = ViewUtil.findActivityView(this, R.id.settings_account_change_password);
        logoutButton = ViewUtil.findActivityView(this, R.id.logout_button);

        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        swipeRefreshLayout.setOnRefreshListener(this);
        avatarLayout.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        signItem.setOnClickListener(this);
        changePasswordItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Must be created before loadAccountInfo below, which uses it straight away.
        accountService = CanyinCarmenServiceFactory.createService(AccountService.class);

        loadAccountInfo();
    }

    @Override
    public void onRefresh() {
        loadAccountInfo();
    }

    @Override
    public void onClick(View v) {
        // While the profile is not loaded (first load pending or failed), every row except logout
        // ignores taps. This guard is what lets the branches below, and applyUpdatedField later,
        // dereference accountInfo without null checks.
        if (accountInfo == null && v != logoutButton) {
            return;
        }

        // The text-field branches all use request code 22 and pass a value key. onActivityResult
        // reads that key back to pick which field to update.
        if (v == avatarLayout) {
            pickAvatar();
        } else if (v == nicknameItem) {
            // 修改昵称
            new ZanItemEditActivity.Builder(this)
                    .setValueTitle(getString(R.string.nickname))
                    .setDefaultValue(accountInfo.nickname)
                    .setValueKey("nick_name")
                    .setTargetActivity(UpdateAccountInfoItemActivity.class)
                    .startForResult(22);
        } else if (v == genderItem) {
            // 修改性别
            showGenderPicker();
        } else if (v == qqItem) {
            // 修改QQ
            new ZanItemEditActivity.Builder(this)
                    .setValueTitle(getString(R.string.qq))
                    .setDefaultValue(accountInfo.qq)
                    .setValueKey("qq")
                    .setTargetActivity(UpdateAccountInfoItemActivity.class)
                    .startForResult(22);
        } else if (v == signItem) {
            // 修改个性签名
            new ZanItemEditActivity.Builder(this)
                    .setValueTitle(getString(R.string.setting_account_sign_text))
                    .setDefaultValue(accountInfo.words)
                    .setValueKey("words")
                    .setTargetActivity(UpdateAccountInfoItemActivity.class)
                    .startForResult(22);
        } else if (v == changePasswordItem) {
            // 修改密码
            TalkingDataManager.onEvent(this, "account.profile.change_password");
            ZanURLRouter.from(this)
                    .setAction(Intent.ACTION_VIEW)
                    .setUri(ZanRouterUri.scheme("canyin")
                            .host("account")
                            .path("change_password"))
                    .navigate();
        } else if (v == logoutButton) {
            // 退出登录
            confirmLogout();
        }
    }

    /**
     * Logout lifecycle: onStart shows progress and onComplete hides it. Success hands control to
     * the application's login flow, and an error shows a dialog built from the exception with a
     * "logout failed" fallback message.
     */
    private OnRequestItemCallback<BooleanItem> logoutCallback = new OnRequestItemCallback<BooleanItem>() {
        @Override
        public void onSuccess(BooleanItem item) {
            BaseApplication.instance().toLogin();
        }

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onComplete() {
            hideProgress();
        }

        @Override
        public void onError(ErrorResponseException exception) {
            AccountRequestErrorUtil.showErrorDialog(
                    AccountSettingsActivity.this,
                    exception,
                    getString(R.string.logout_fail));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code that pickAvatar passes to the image picker.
        if (16 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                //返回得到图片
                ArrayList<String> selectedImageList = data.getStringArrayListExtra("selected_urls");
                // Only the first image is used, because the picker is limited to exactly one. The
                // picker returns URIs (file://...).
                if (!selectedImageList.isEmpty()) {
                    compressAndUploadAvatar(selectedImageList.get(0));
                }
            }
        } else if (22 == requestCode) {
            // Edited text arrives as "value_key" plus "result_value". For example, key "qq" with
            // value "12345" updates accountInfo.qq and the QQ row.
            if (Activity.RESULT_OK == resultCode && data != null) {
                String key = data.getStringExtra("value_key");
                String value = data.getStringExtra("result_value");

                applyUpdatedField(key, value);
            }
        }
    }

    // 加载账户资料
    private void loadAccountInfo() {
        // Loads the profile. Null responses are dropped, and the response is unwrapped to its
        // AccountInfo. A null inner response makes map throw, which Rx routes to the error path.
        // On success the result is stored and bound.
        accountService.getAccountInfo().compose(new RemoteTransformerWrapper(this))
                .filter(new Func1<RemoteResponse<AccountInfoResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<AccountInfoResponse> remoteResponse) {
                        return remoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<AccountInfoResponse>, AccountInfo>() {
                    @Override
                    public AccountInfo call(RemoteResponse<AccountInfoResponse> response) {
                        return response.response.accountInfo;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // During pull-to-refresh the swipe spinner already shows activity, so the
                        // progress dialog only appears for loads started elsewhere, such as the
                        // one in onCreate.
                        if (!swipeRefreshLayout.isRefreshing()) {
                            showProgress();
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                        // doOnTerminate runs on both completion and error, so the swipe spinner
                        // always stops whichever way the request ends.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) {
                        hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleAccountInfo((AccountInfo) o);
                    }

                    public void handleAccountInfo(AccountInfo accountInfo) {
                        // A null AccountInfo leaves the previous data and UI untouched.
                        if (accountInfo != null) {
                            AccountSettingsActivity.this.accountInfo = accountInfo;
                            bindAccountInfo();
                        }
                    }
                });
    }

    /**
     * Posts the given field map as one update request. The optional callback runs only when the
     * server reports success, so local state changes only after the server accepts the edit. A
     * progress dialog covers the request.
     */
    private void updateAccountInfo(Map<String, String> map, final UpdateSuccessCallback callback) {
        accountService.updateAccountFields(map)
                .compose(new RemoteTransformerWrapper(this))
                .filter(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse successResponseRemoteResponse) {
                        return successResponseRemoteResponse != null;
                    }
                })
                .map(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse successResponseRemoteResponse) {
                        // Only the server's isSuccess flag is passed on; handleSuccess acts only
                        // when it is true.
                        return successResponseRemoteResponse.response.isSuccess;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) {
                        hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((Boolean) o);
                    }

                    public void handleSuccess(Boolean isSuccess) {
                        // Boolean.TRUE.equals also treats a null flag as failure, so a false or
                        // missing flag ends silently here, with no callback and no toast.
                        if (!Boolean.TRUE.equals(isSuccess)) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        ToastUtil.showToastWithResId(AccountSettingsActivity.this, R.string.edit_success);
                    }
                });
    }

    /**
     * Exactly one image (min and max 1) is requested under code 16. onActivityResult therefore
     * reads only the first entry of the result.
     */
    private void pickAvatar() {
        ImagePickerActivity.pickImages(this,
                new ImagePickerActivity.PickParamsHolder()
                        .setMaxCount(1)
                        .setMinCount(1)
                        .setPickMode(1),
                16);
    }

    // 压缩并上传头像
    private void compressAndUploadAvatar(String imgUrl) {
        // completeOnDismiss starts false. uploadAvatar's progress callback flips it on the first
        // progress event, which is how it tells the first event from later ones.
        progressDialog = new RoundProgressDialog(this);
        progressDialog.setCompleteOnDismiss(false);
        progressDialog.setImage(imgUrl);
        progressDialog.show();

        ArrayList<String> imgUrls = new ArrayList<>();
        // Parses and reprints the URI string; the list form is what compressImages takes.
        imgUrls.add(Uri.parse(imgUrl).toString());

        BitmapUtil.compressImages(imgUrls, 1000, 0, 0)
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> compressList) {
                        onImagesCompressed(compressList);
                    }

                    public void onImagesCompressed(List<String> compressList) {
                        // An empty result means nothing to upload, so the dialog is closed and no
                        // request is made.
                        if (!compressList.isEmpty()) {
                            uploadAvatar(compressList.get(0));
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        // Closes the dialog before passing the error to the shared default
                        // handler, so a failed compression does not leave it on screen.
                        ActionError.getDefault().call(throwable);
                    }
                });
    }

    // 上传头像
    private void uploadAvatar(final String uri) {
        File file = new File(uri);

        ProgressRequestBody requestBody = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgress(int progress) {
                // The first progress event switches the bar from its animation to a 0 to 100 scale
                // and sets the flag. Later events only update the value. For example, events 5, 40
                // and 100 trigger the switch once, at 5.
                if (!progressDialog.isCompleteOnDismiss()) {
                    progressDialog.getProgressBar().stopAnimation();
                    progressDialog.getProgressBar().setMax(100);
                    progressDialog.setCompleteOnDismiss(true);
                }
                progressDialog.getProgressBar().setProgress(progress);
            }
        });
        // The file goes in a multipart form field named "avatar[]", with its own name as the
        // filename. Progress is reported as the body is written.
        MultipartBody.Part avatar = MultipartBody.Part.createFormData("avatar[]", file.getName(), requestBody);

        accountService.updateAccountPart(avatar).compose(new RemoteTransformerWrapper(this))
                .filter(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse successResponseRemoteResponse) {
                        return successResponseRemoteResponse != null;
                    }
                })
                .map(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse successResponseRemoteResponse) {
                        return successResponseRemoteResponse.response.isSuccess;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion or error. It closes the dialog and releases the
                        // progress bar so the finished dialog holds no bar resources.
                        progressDialog.dismiss();
                        progressDialog.getProgressBar().release();
                    }
                })
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable t) {
                        progressDialog.dismiss();
                        progressDialog.getProgressBar().release();
                    }
                })
                .subscribe(new ToastSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((Boolean) o);
                    }

                    public void handleSuccess(Boolean isSuccess) {
                        if (!Boolean.TRUE.equals(isSuccess)) {
                            return;
                        }
                        // accountInfo.avatar now holds the local path, not a server URL, until the
                        // next load replaces accountInfo.
                        if (null != accountInfo) {
                            accountInfo.avatar = uri;
                        }
                        showAvatar(uri);
                        ToastUtil.showToastWithResId(AccountSettingsActivity.this, R.string.update_success);
                    }
                });
    }

    // 显示头像
    private void showAvatar(String src) {
        String uriStr = "file://" + src;
        avatarImage.setFailureResource(R.drawable.default_image)
                .setPressedResource(R.drawable.default_image)
                .resize(avatarImage.getMeasuredWidth(), avatarImage.getMeasuredHeight())
                .loadUri(Uri.parse(uriStr));
    }

    /**
     * Updates both accountInfo and the matching row for one field. Keys with no case are ignored,
     * and a null key makes the switch throw NullPointerException. It relies on accountInfo being
     * non-null, which the onClick guard ensures for every edit started from this screen.
     */
    private void applyUpdatedField(String key, String value) {
        switch (key) {
            case "nick_name":
                accountInfo.nickname = value;
                nicknameItem.setText(value);
                break;
            case "gender":
                // The gender value must be a numeric code such as "1", "2" or "0" from GenderUtil;
                // other text throws NumberFormatException. The same code is stored and turned back
                // into display text.
                int geder = Integer.parseInt(value);
                String geoder_text = StringUtil.getGenderText(this, Integer.parseInt(value));
                accountInfo.gender = geder;
                genderItem.setText(geoder_text);
                break;
            case "qq":
                accountInfo.qq = value;
                qqItem.setText(value);
                break;
            case "words":
                accountInfo.words = value;
                signItem.setText(value);
                break;
        }
    }

    // 选择性别
    private void showGenderPicker() {
        final String[] genders = getResources().getStringArray(R.array.setting_account_gender);
        DialogUtil.showListDialog(this, Arrays.asList(genders), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Current and chosen genders are compared by label text. Re-picking the shown
                // label sends no request.
                String currentGender = genderItem.getText().trim();
                String newGender = genders[which];

                if (!currentGender.equals(newGender)) {
                    // Example: choosing the second array entry gives code "2". After the server
                    // accepts it, applyUpdatedField("gender", "2") stores 2 and relabels the row.
                    final String value = GenderUtil.toGenderCode(AccountSettingsActivity.this, newGender);

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("gender", value);

                    updateAccountInfo(param, new UpdateSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            applyUpdatedField("gender", value);
                        }
                    });
                }
                // The dialog closes whether or not a request was sent; the update result arrives
                // later through updateAccountInfo.
                dialog.dismiss();
            }
        });
    }

    // 绑定账户资料
    private void bindAccountInfo() {
        if (accountInfo != null) {
            // The avatar field is read as a remote URL with a fixed suffix appended. On load
            // failure the default image can be retried.
            avatarImage.setRetryResource(R.drawable.default_image)
                    .loadUrl(accountInfo.avatar + "!160x160.jpg");
            nicknameItem.setText(accountInfo.nickname);
            // The login account row shows the mobile number and has no click listener, so it
            // cannot be edited here.
            loginAccountItem.setText(accountInfo.mobile);
            genderItem.setText(StringUtil.getGenderText(this, accountInfo.gender));
            qqItem.setText(accountInfo.qq);
            signItem.setText(accountInfo.words);
        }
    }

    // 退出登录
    private void confirmLogout() {
        // The event is logged when the confirm dialog opens, before the user confirms or cancels.
        TalkingDataManager.onEvent(this, "account.profile.logout");

        DialogUtil.showCancelDialog(
                this,
                R.string.confirm_logout,
                R.string.confirm,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Logout starts only after confirmation; from then on the outcome is
                        // handled by logoutCallback.
                        BenedictAccountLogout.logout(AccountSettingsActivity.this, logoutCallback);
                    }
                },
                true);
    }

    /**
     * Lets a caller of updateAccountInfo run local changes only after the server confirms success.
     */
    interface UpdateSuccessCallback {
        void onSuccess();
    }
}
