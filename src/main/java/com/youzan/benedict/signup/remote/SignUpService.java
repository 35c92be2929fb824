/*
 * Retrofit definition of the registration call: a form-encoded POST of the signed field map.
 * signUp also passes this path, prefixed by /gw/entry/, as the signed method value.
 */
package com.youzan.benedict.signup.remote;

import com.youzan.benedict.signup.remote.response.SignUpResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SignUpService {
    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> register(@FieldMap Map<String, String> params);
}
