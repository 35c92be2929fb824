/*
 * Refreshes the stored access token only after the refresh interval has passed since the last
 * retrieval. If it has, the saved credentials are posted to refreshLogin, the TokenInfoItem is
 * unwrapped, stored data is replaced and success is reported; otherwise success is reported at
 * once. Errors reach onRefreshError.
 */
package com.youzan.benedict.accesstoken;

import android.content.Context;

import com.youzan.benedict.accesstoken.remote.AccessTokenService;
import com.youzan.benedict.accesstoken.remote.response.RefreshTokenReturnWithSessionIdResponse;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.medium.http.sso.SsoServiceFactory;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class BenedictAccountAccessToken {
    public static void refreshAccessToken(final Context context, final OnAccessTokenRefreshCallback onAccessTokenRefreshCallback) {
        if (isAccessTokenExpired(context)) {
            // All six form fields are read from BenedictAccountPref at call time.
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "refresh_token");
            params.put("client_id", BenedictAccountPref.getClientId(context));
            params.put("client_secret", BenedictAccountPref.getClientSecret(context));
            params.put("refresh_token", BenedictAccountPref.getRefreshToken(context));
            params.put("session_id", BenedictAccountPref.getSessionId(context));
            params.put("device_id", BenedictAccountPref.getDeviceId(context));

            // Nothing is sent until the final subscribe; the response passes through
            // RemoteTransformer and CallbackTransformer before map extracts the token item.
            SsoServiceFactory.createService(AccessTokenService.class)
                    .refreshLogin(params)
                    .compose(new RemoteTransformer<RefreshTokenReturnWithSessionIdResponse>(context))
                    .compose(new CallbackTransformer<RefreshTokenReturnWithSessionIdResponse>(onAccessTokenRefreshCallback))
                    .map(new Func1<RefreshTokenReturnWithSessionIdResponse, TokenInfoItem>() {
                        @Override
                        public TokenInfoItem call(RefreshTokenReturnWithSessionIdResponse response) {
                            return response.tokenInfo;
                        }
                    })
                    .subscribe(new BaseSubscriber(context) {
                        @Override
                        public void onNext(Object o) {
                            saveTokenInfo((TokenInfoItem) o);
                        }

                        @Override
                        public void handleError(ErrorResponseException exception) {
                            onAccessTokenRefreshCallback.onRefreshError(ErrorUtil.convert(exception));
                        }

                        public void saveTokenInfo(TokenInfoItem tokenInfoItem) {
                            // Old token data is cleared before the new item is saved, and the time
                            // is stamped so the next interval counts from now; success follows all
                            // three writes.
                            BenedictAccountPref.clearTokenInfo(context);
                            BenedictAccountPref.saveTokenInfo(context, tokenInfoItem);
                            BenedictAccountPref.saveLatestRetrieveTokenTime(context);
                            onAccessTokenRefreshCallback.onRefreshSuccess();
                        }
                    });
        } else {
            // Within the interval no request is made.
            onAccessTokenRefreshCallback.onRefreshSuccess();
        }
    }

    // the interval is stored in seconds
    private static boolean isAccessTokenExpired(Context context) {
        // With interval 3600 and a last retrieval 3,700,000 ms ago, 3,700,000 > 3,600,000, so a
        // refresh runs; at exactly 3,600,000 it does not.
        return System.currentTimeMillis() - BenedictAccountPref.getLatestRetrieveTokenTime(context) > BenedictAccountPref.getRefreshAccessTokenInterval(context) * 1000L;
    }
}
