/*
 * Retrofit service with a form-encoded POST to yzApp/refreshLogin; the map entries become form
 * fields, and the reply arrives as an Observable of the full Response.
 */
package com.youzan.benedict.accesstoken.remote;

import com.youzan.benedict.accesstoken.remote.response.RefreshTokenReturnWithSessionIdResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AccessTokenService {
    @FormUrlEncoded
    @POST("yzApp/refreshLogin")
    Observable<Response<RefreshTokenReturnWithSessionIdResponse>> refreshLogin(
            @FieldMap Map<String, String> paramsMap);
}
