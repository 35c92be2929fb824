/*
 * Signs a user in with a password grant against the single sign-on service. On success it replaces
 * the stored login state with the returned token and with account details from the caller's
 * parameters. The request carries the app's client id and secret and the device id next to the
 * username and password, and the country code only when one is given. The response passes through
 * RemoteTransformer and CallbackTransformer and is reduced to its token info. The subscriber then
 * saves the session before it calls onSuccess, so the stored state is in place when the caller is
 * told.
 */
package com.youzan.benedict.signin;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.medium.http.sso.SsoServiceFactory;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.signin.remote.SignInService;
import com.youzan.benedict.signin.remote.response.SignInReturnWithSessionIdResponse;
import com.youzan.benedict.util.BenedictAccountCryptoUtil;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class BenedictAccountSignIn {

    /**
     * params must hold username and password; country_code and country_name are optional, and
     * country_name is only stored, never sent.
     */
    public static void signIn(final Context context, final HashMap<String, String> params, final OnRequestCallback callback) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("grant_type", "password");
        args.put("client_id", BenedictAccountPref.getClientId(context));
        args.put("client_secret", BenedictAccountPref.getClientSecret(context));
        args.put("username", params.get("username"));
        args.put("device_id", BenedictAccountPref.getDeviceId(context));
        try {
            args.put("password", BenedictAccountCryptoUtil.encrypt(params.get("password")));
        } catch (Exception e) {
            args.put("password", params.get("password"));
        }

        String areaCode = params.get("country_code");
        // TextUtils.isEmpty treats null and empty the same, so in either case country_code is left
        // out of the request.
        if (!TextUtils.isEmpty(areaCode)) {
            args.put("country_code", areaCode);
        }
        SsoServiceFactory.createService(SignInService.class)
                .login(args)
                .compose(new RemoteTransformer(context))
                .compose(new CallbackTransformer(callback))
                .map(new Func1<SignInReturnWithSessionIdResponse, TokenInfoItem>() {
                    @Override
                    public TokenInfoItem call(final SignInReturnWithSessionIdResponse signInReturnWithSessionIdResponse) {
                        // Keeps only the token info and drops the other fields of the response.
                        return signInReturnWithSessionIdResponse.tokenInfo;
                    }
                })
                .subscribe(new BaseSubscriber(context) {
                    public void onSignInSuccess(final TokenInfoItem tokenInfoItem) {
                        saveSession(context, tokenInfoItem, params);
                        callback.onSuccess();
                    }

                    @Override
                    public void handleError(final ErrorResponseException ex) {
                        callback.onError(ErrorUtil.convert(ex));
                    }

                    @Override
                    public void onNext(final Object signIn) {
                        onSignInSuccess((TokenInfoItem) signIn);
                    }
                });
    }

    /**
     * Clears the previous login first, so no value from an earlier account survives. It then
     * stores the token, the logged-in flag, the account name, the token retrieval time and the
     * country name and code; missing country entries are passed on as null.
     */
    static void saveSession(final Context context, final TokenInfoItem tokenInfoItem, final Map<String, String> params) {
        BenedictAccountPref.clearLoginInfo(context);
        BenedictAccountPref.saveTokenInfo(context, tokenInfoItem);
        BenedictAccountPref.setLogined(context);
        BenedictAccountPref.saveLoginAccount(context, params.get("username"));
        BenedictAccountPref.saveLatestRetrieveTokenTime(context);
        BenedictAccountPref.saveLoginAccountCountryName(context, params.get("country_name"));
        BenedictAccountPref.saveLoginAccountCountryCode(context, params.get("country_code"));
    }
}
