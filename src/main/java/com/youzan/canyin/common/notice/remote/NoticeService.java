/*
 * Retrofit interface for the shop's notice settings. getNoticeSetting sends the setting's type and
 * name as query parameters, and setNoticeSetting posts a form. Both emit the raw Retrofit
 * Response, so callers check isSuccessful and the RemoteResponse body themselves.
 */
package com.youzan.canyin.common.notice.remote;

import com.youzan.canyin.business.settings.entity.GetOrderVoiceEntity;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The shop's notice settings (e.g. "cyOrderNotice" of type "admin", the order sound), read and
 * saved by name.
 */
public interface NoticeService {

    @GET("cy.notice.setting/1.0.0/get")
    Observable<Response<RemoteResponse<GetOrderVoiceEntity>>> getNoticeSetting(
            @Query("setting_type") String settingType,
            @Query("setting_name") String settingName
    );

    @FormUrlEncoded
    @POST("cy.notice.setting/1.0.0/update")
    Observable<Response<RemoteResponse<SuccessEntity>>> setNoticeSetting(@FieldMap Map<String, String> params);
}
