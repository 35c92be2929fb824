/*
 * Declares the Retrofit requests for the paid reward setting: read it, edit it from form fields,
 * and delete or end it.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.PaidRewardEntity;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface PaidRewardService {

    @GET("cy.ump.paidreward/1.0.0/get")
    Observable<Response<RemoteResponse<PaidRewardEntity>>> fetchPaidReward();

    /**
     * Each map entry becomes one form field, and the answer is a BooleanCommonResponse.
     */
    @FormUrlEncoded
    @POST("cy.ump.paidreward/1.0.0/edit")
    Observable<Response<BooleanCommonResponse>> editPaidReward(@FieldMap Map<String, String> params);

    /**
     * Delete and end carry no parameters.
     */
    @POST("cy.ump.paidreward/1.0.0/delete")
    Observable<Response<BooleanCommonResponse>> deletePaidReward();

    @POST("cy.ump.paidreward/1.0.0/end")
    Observable<Response<BooleanCommonResponse>> endPaidReward();

}
