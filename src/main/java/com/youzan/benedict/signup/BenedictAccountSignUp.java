/*
 * Registers a new account in four steps: it validates the password locally, builds and signs the
 * registration form, sends it through SignUpService and reports the outcome to the caller's
 * callbacks. A password that fails the local rules stops the flow before any network call and
 * triggers onPsdFormatInvalid instead. On success the chosen country name and code are saved in
 * the login preferences before requestCallback.onSuccess receives the SignUpItem. Server errors
 * are converted by ErrorUtil and passed to onError.
 */
package com.youzan.benedict.signup;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.signup.entity.SignUpItem;
import com.youzan.benedict.signup.remote.SignUpService;
import com.youzan.benedict.signup.remote.response.SignUpResponse;
import com.youzan.benedict.util.BenedictAccountCryptoUtil;
import com.youzan.benedict.util.BenedictAccountPassword;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;

import rx.functions.Func1;

public class BenedictAccountSignUp {

    public static void signUp(final Context context, String mobile, String password, String nickname,
                              final String countryCode, final String countryName,
                              OnPsdFormatCheckCallback onPsdFormatCheckCallback,
                              final OnRequestItemCallback<SignUpItem> requestCallback) {

        // isPasswordInvalid checks length, then pattern, then ASCII-only. A null password fails
        // the length check, so onPsdFormatCheckCallback must be non-null whenever this branch can
        // run.
        if (BenedictAccountPassword.isPasswordInvalid(context, password)) {
            onPsdFormatCheckCallback.onPsdFormatInvalid();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("nickname", nickname);
        params.put("verify", "1");
        // The password is sent AES-encrypted and Base64 encoded; if encryption throws, the plain
        // password is put in its place and the request still goes out.
        try {
            params.put("password", BenedictAccountCryptoUtil.encrypt(password));
        } catch (Exception e) {
            params.put("password", password);
        }
        // A null or empty code leaves country_code out of the form, but on success the code and
        // name are still saved as given.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        // Every field must be in params before this call, because buildSignedParams signs the map
        // as it stands. The gateway path becomes the signed method field.
        CarmenServiceFactory.createService(SignUpService.class)
                .register(BenedictAccountUtil.buildSignedParams(context, "/gw/entry/kdtpartner.account.reg/1.0.0/post", params))
                .compose(new RemoteTransformer(context))
                .compose(new CallbackTransformer(requestCallback))
                .map(new Func1<SignUpResponse, SignUpItem>() {
                    // Unwraps the nested response object, which Gson leaves null if the body had
                    // no response field.
                    @Override
                    public SignUpItem call(SignUpResponse signUpResponse) {
                        return signUpResponse.signUpItem;
                    }
                })
                .subscribe(new BaseSubscriber(context) {
                    // BaseSubscriber delivers untyped values, so the value is cast back to the
                    // SignUpItem produced by the map step.
                    @Override
                    public void onNext(Object object) {
                        onSignUpSuccess((SignUpItem) object);
                    }

                    public void onSignUpSuccess(SignUpItem signUpItem) {
                        // The country details are saved before the caller is notified, so code in
                        // onSuccess can already read them from BenedictAccountPref.
                        BenedictAccountPref.saveLoginAccountCountryName(context, countryName);
                        BenedictAccountPref.saveLoginAccountCountryCode(context, countryCode);
                        requestCallback.onSuccess(signUpItem);
                    }

                    // Converts the remote library's exception into the medium.http type before
                    // handing it to onError.
                    @Override
                    public void handleError(ErrorResponseException e) {
                        requestCallback.onError(ErrorUtil.convert(e));
                    }
                });
    }
}
