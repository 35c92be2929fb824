/*
 * OkHttp interceptor that attaches the stored access token to outgoing requests as the
 * access_token query parameter. When no token is stored, the request goes through unchanged.
 */
package com.youzan.benedict.medium.http;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.util.BenedictAccountPref;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OauthInterceptor implements Interceptor {

    private Context context;

    public OauthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token is read on every call rather than kept, so a token saved or cleared later
        // applies from the next request.
        String accessToken = BenedictAccountPref.getAccessToken(context);
        Response response;
        if (TextUtils.isEmpty(accessToken)) {
            response = chain.proceed(chain.request());
        } else {
            Request request = chain.request();
            // addQueryParameter appends, so any access_token already in the URL stays alongside
            // the added one.
            HttpUrl modifiedHttpUrl = request.url().newBuilder().addQueryParameter("access_token", accessToken).build();
            response = chain.proceed(request.newBuilder().url(modifiedHttpUrl).build());
        }
        return response;
    }
}
