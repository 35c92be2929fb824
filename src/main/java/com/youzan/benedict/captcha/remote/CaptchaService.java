/*
 * Retrofit interface with three form-encoded POST endpoints, resolved against the gateway
 * service's base URL. Each method sends its map entries as form fields. It returns an Observable
 * of a Retrofit Response, which RemoteTransformer turns into the bare response body for the
 * mapping steps.
 */
package com.youzan.benedict.captcha.remote;

import com.youzan.benedict.captcha.remote.response.RetrieveServerTimeResponse;
import com.youzan.benedict.captcha.remote.response.VerifyCaptchaResponse;
import com.youzan.benedict.model.BooleanResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CaptchaService {
    /**
     * Fetches server time; its path matches the api string signed in requestCaptcha.
     */
    @FormUrlEncoded
    @POST("kdt.utility.time/1.0.0/get")
    Observable<Response<RetrieveServerTimeResponse>> retrieveServerTime(@FieldMap Map<String, String> payload);

    /**
     * Sends the SMS; the payload must carry sms_token computed from the fetched server time.
     */
    @FormUrlEncoded
    @POST("kdt.auth.sms/1.0.0/send")
    Observable<Response<BooleanResponse>> sendSms(@FieldMap Map<String, String> payload);

    /**
     * Checks a received SMS code against mobile and biz.
     */
    @FormUrlEncoded
    @POST("kdt.auth.sms/1.0.0/valid")
    Observable<Response<VerifyCaptchaResponse>> validateSms(@FieldMap Map<String, String> payload);

}
