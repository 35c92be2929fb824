/*
 * Declares the Retrofit coupon requests: list by process type, create, update, invalidate and
 * delete. Paths are relative to the base URL of the Retrofit instance the service is built from.
 * The delete call goes to a 2.0.0 path, while the others use 1.0.0.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.CouponListEntity;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CouponService {

    /**
     * Observable form. The caller receives the whole Retrofit Response and must unwrap status and
     * body downstream.
     */
    @GET("cy.ump.coupon.list/1.0.0/get")
    Observable<Response<RemoteResponse<CouponListEntity>>> fetchCouponList(
            @Query("process_type") String processType,
            @Query("version") String version);

    /**
     * Same endpoint and queries as fetchCouponList, but returned as a Call for callers that
     * execute or enqueue it themselves instead of subscribing.
     */
    @GET("cy.ump.coupon.list/1.0.0/get")
    Call<RemoteResponse<CouponListEntity>> fetchCouponListCall(
            @Query("process_type") String processType,
            @Query("version") String version);

    @FormUrlEncoded
    @POST("cy.ump.coupon/1.0.0/create")
    Observable<Response<LongResponse>> createCoupon(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cy.ump.coupon/1.0.0/update")
    Observable<Response<BooleanResponse>> updateCoupon(@FieldMap Map<String, String> params);

    //作废
    @FormUrlEncoded
    @POST("cy.ump.coupon/1.0.0/invalidate")
    Observable<Response<BooleanResponse>> invalidateCoupon(@FieldMap Map<String, String> params);

    //删除
    @FormUrlEncoded
    @POST("cy.ump.coupon/2.0.0/delete")
    Observable<Response<BooleanResponse>> deleteCoupon(@FieldMap Map<String, String> params);
}
