/*
 * Declares the Retrofit call that posts form-encoded parameters to the password update endpoint
 * and returns an RxJava Observable of the raw HTTP response wrapping a BooleanResponse.
 */
package com.youzan.benedict.changepassword.remote;

import com.youzan.benedict.model.BooleanResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ChangePasswordService {

    @FormUrlEncoded
    @POST("kdtpartner.account.password/1.0.0/update")
    Observable<Response<BooleanResponse>> changePassword(@FieldMap Map<String, String> params);
}
