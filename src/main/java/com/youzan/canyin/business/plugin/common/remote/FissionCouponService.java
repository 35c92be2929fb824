/*
 * Declares the Retrofit requests for the fission coupon setting: read it, save it from form
 * fields, and delete or end it.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.FissionCouponEntity;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface FissionCouponService {

    @GET("cy.ump.fission/1.0.0/get")
    Observable<Response<RemoteResponse<FissionCouponEntity>>> fetchFissionCoupon();

    /**
     * Each map entry is posted as one form field, and the answer is a BooleanCommonResponse.
     */
    @FormUrlEncoded
    @POST("cy.ump.fission/1.0.0/save")
    Observable<Response<BooleanCommonResponse>> saveFissionCoupon(@FieldMap Map<String, String> params);

    /**
     * Delete and end post without any parameters.
     */
    @POST("cy.ump.fission/1.0.0/delete")
    Observable<Response<BooleanCommonResponse>> deleteFissionCoupon();

    @POST("cy.ump.fission/1.0.0/end")
    Observable<Response<BooleanCommonResponse>> endFissionCoupon();
}
