/*
 * Declares the Retrofit requests for gift bags: read them, save them with a start, an end and
 * coupon IDs, and delete or end them.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface GiftBagsService {

    @GET("cy.ump.giftbags/1.0.0/get")
    Observable<Response<RemoteResponse<GiftBagsModel>>> fetchGiftBags();

    /**
     * The values go out as form fields named beginAt, endAt and couponIds. couponIds is a single
     * string, so the caller must fold any list of IDs into it.
     */
    @FormUrlEncoded
    @POST("cy.ump.giftbags/1.0.0/save")
    Observable<Response<BooleanCommonResponse>> saveGiftBags(@Field("beginAt") String beginAt,
                                                             @Field("endAt") String endAt,
                                                             @Field("couponIds") String couponIds);

    /**
     * Delete and end send no fields.
     */
    @POST("cy.ump.giftbags/1.0.0/delete")
    Observable<Response<BooleanCommonResponse>> deleteGiftBags();

    @POST("cy.ump.giftbags/1.0.0/end")
    Observable<Response<BooleanCommonResponse>> endGiftBags();

}
