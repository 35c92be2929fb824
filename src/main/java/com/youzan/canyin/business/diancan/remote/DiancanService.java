/*
 * Declares Retrofit endpoints for diancan data: getting it by table id, the reservation list,
 * updating the diner count, the cart, and deleting it by table id. GET calls send query parameters
 * and POST calls send form-encoded fields. Most bodies are RemoteResponse envelopes inside a
 * retrofit2 Response, but deleteDiancan returns BooleanCommonResponse directly, with no envelope
 * to unwrap.
 */
package com.youzan.canyin.business.diancan.remote;

import com.youzan.canyin.business.diancan.entity.ShopCartEntity;
import com.youzan.canyin.business.diancan.remote.response.DiancanResponse;
import com.youzan.canyin.business.diancan.remote.response.ReserverReponse;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.common.remote.response.common.CountCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DiancanService {

    /**
     * Keyed by table id. deleteDiancan also keys on table id, while getCart takes a diancanId
     * instead.
     */
    @GET("cy.diancan/1.0.0/get")
    Observable<Response<RemoteResponse<DiancanResponse>>> getDiancan(@Query("tableId") long tableId);

    /**
     * 获取预约列表类型
     */
    @GET("cy.diancan.reserver/1.0.0/get")
    Observable<Response<RemoteResponse<ReserverReponse>>> getReserver();

    /**
     * 更新用餐人数
     */
    @FormUrlEncoded
    @POST("cy.diancan/1.0.0/put")
    Observable<Response<RemoteResponse<CountCommonResponse>>> updateUserNum(
            @Field("tableId") long tableId,
            @Field("userNum") int userNum);

    /**
     * 获取购物车信息
     */
    @GET("cy.diancan.cart/1.0.0/get")
    Observable<Response<RemoteResponse<ShopCartEntity>>> getCart(
            @Query("diancanId") long diancanId, @Query("kdt_id") long k);

    @FormUrlEncoded
    @POST("cy.diancan/1.0.0/delete")
    public Observable<Response<BooleanCommonResponse>> deleteDiancan(@Field("tableId") long tableId);

}
