/*
 * Declares Retrofit requests to set and read the WeApp configuration and to send a WeApp email.
 * All three are marked @Deprecated, so the compiler warns wherever they are used.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.WeAppEntity;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.StringResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * setWeAppConfig answers with a StringResponse, fetchWeAppConfig with a WeAppEntity body, and
 * sendWeAppEmail with a BooleanResponse.
 */
public interface WechatAppService {

    //已废弃
    @Deprecated
    @FormUrlEncoded
    @POST("cy.weapp.config/1.0.0/set")
    Observable<Response<StringResponse>> setWeAppConfig(@FieldMap Map<String, String> params);

    //已废弃
    @Deprecated
    @GET("cy.weapp.config/1.0.0/get")
    Observable<Response<RemoteResponse<WeAppEntity>>> fetchWeAppConfig();

    //已废弃
    @Deprecated
    @FormUrlEncoded
    @POST("cy.weapp.email/1.0.0/send")
    Observable<Response<BooleanResponse>> sendWeAppEmail(@FieldMap Map<String, String> params);
}
