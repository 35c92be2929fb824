package com.youzan.canyin.business.settings.common.remote;

import com.youzan.canyin.business.settings.entity.UniversalSettingEntity;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The shop's universal settings.
 */
public interface UniversalService {

    @GET("cy.shop.setting/1.0.0/get")
    Observable<Response<RemoteResponse<UniversalSettingEntity>>> getSetting();

    @FormUrlEncoded
    @POST("cy.shop.setting/1.0.0/update")
    Observable<Response<RemoteResponse<SuccessEntity>>> saveSetting(@Field("show_sales_volume") int showSalesVolume);
}
