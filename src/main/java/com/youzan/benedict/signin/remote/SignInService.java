/*
 * Retrofit definition of the login call: a form-encoded POST to yzApp/login whose fields come from
 * the map. It returns the raw Response, so callers can inspect the HTTP status as well as the
 * parsed body.
 */
package com.youzan.benedict.signin.remote;

import com.youzan.benedict.signin.remote.response.SignInReturnWithSessionIdResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SignInService {
    @FormUrlEncoded
    @POST("yzApp/login")
    Observable<Response<SignInReturnWithSessionIdResponse>> login(@FieldMap Map<String, String> params);
}
