/*
 * Retrofit interface for the push token endpoints, returning RxJava observables of the raw
 * Response. The two set methods post form fields to the same path and differ only in the factory
 * that creates the service. The delete method posts with no body.
 */
package com.youzan.benedict.push.remote;

import com.youzan.benedict.model.BooleanResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PushTokenService {
    @FormUrlEncoded
    @POST("kdtpartner.app.active/1.0.0/set")
    Observable<Response<BooleanResponse>> setPushToken(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("kdtpartner.app.active/1.0.0/set")
    Observable<Response<BooleanResponse>> setPushTokenV2(@FieldMap Map<String, String> args);

    @POST("kdtpartner.app.active/1.0.0/delete")
    Observable<Response<BooleanResponse>> deletePushToken();
}
