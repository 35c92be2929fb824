/*
 * Changes the account password. Local checks run first, and the first failure goes to
 * formatCheckCallback and returns, so no request is made. Once all checks pass, both passwords go
 * through BenedictAccountCryptoUtil and are posted via ChangePasswordService. The server result
 * goes to callback as a BooleanItem or as ErrorUtil's converted error. The two callbacks are
 * separate: a format failure never reaches callback.
 */
package com.youzan.benedict.changepassword;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.changepassword.remote.ChangePasswordService;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.model.BooleanResponse;
import com.youzan.benedict.util.BenedictAccountCryptoUtil;
import com.youzan.benedict.util.BenedictAccountPassword;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import rx.functions.Func1;

/**
 * @brief 更改密码
 *  oldPassword  当前账号密码
 *  newPassword  新密码
 *  confirmNewPassword  确认密码
 */
public class BenedictAccountChangePassword {

    public static void changePassword(Context context,
                                      String oldPassword,
                                      String newPassword,
                                      String confirmPassword,
                                      OnChangePsdFormatCheckCallback formatCheckCallback,
                                      final OnRequestItemCallback<BooleanItem> callback) {
        // The check order decides which error is reported. For example, an empty old password with
        // a too-short new one yields OLD_EMPTY only. The isEmpty check also handles null, which
        // keeps the later oldPassword.equals call from throwing.
        if (TextUtils.isEmpty(oldPassword)) {
            formatCheckCallback.onFormatInvalid(PasswordInvalid.OLD_EMPTY);
            return;
        }
        if (!BenedictAccountPassword.isLengthValid(context, newPassword)) {
            formatCheckCallback.onFormatInvalid(PasswordInvalid.NEW_LENGTH);
            return;
        }
        if (!BenedictAccountPassword.isValid(context, newPassword)) {
            formatCheckCallback.onFormatInvalid(PasswordInvalid.NEW_CONTENT);
            return;
        }
        // Example: old "abc12345" and new "abc12345" pass the earlier checks only if
        // BenedictAccountPassword accepts them, and then stop here with OLD_NEW_SAME.
        if (oldPassword.equals(newPassword)) {
            formatCheckCallback.onFormatInvalid(PasswordInvalid.OLD_NEW_SAME);
            return;
        }
        // A null confirmPassword fails equals and is reported as CONFIRM.
        if (!newPassword.equals(confirmPassword)) {
            formatCheckCallback.onFormatInvalid(PasswordInvalid.CONFIRM);
            return;
        }

        // The payload holds exactly two keys and, unlike the captcha requests, is not passed
        // through buildSignedParams.
        Map<String, String> payload = new HashMap<>();
        try {
            payload.put("old_password", BenedictAccountCryptoUtil.encrypt(oldPassword));
            payload.put("new_password", BenedictAccountCryptoUtil.encrypt(newPassword));
        } catch (Exception e) {
            payload.put("old_password", oldPassword);
            payload.put("new_password", newPassword);
        }

        // Uses createService rather than the gateway factory used for captcha calls.
        CarmenServiceFactory.createService(ChangePasswordService.class)
                .changePassword(payload)
                .compose(new RemoteTransformer<BooleanResponse>(context))
                .compose(new CallbackTransformer<BooleanResponse>(callback))
                .map(new Func1<BooleanResponse, BooleanItem>() {
                    @Override
                    public BooleanItem call(BooleanResponse response) {
                        return response.response;
                    }
                })
                .subscribe(new BaseSubscriber<BooleanItem>(context) {

                    @Override
                    public void onNext(BooleanItem item) {
                        callback.onSuccess(item);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        callback.onError(ErrorUtil.convert(e));
                    }

                });

    }
}
