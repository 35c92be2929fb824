/*
 * Declares the Retrofit endpoints for takeaway goods tags as RxJava Observables of full HTTP
 * responses: listing all tags, saving a sort order and updating one tag's show type.
 */
package com.youzan.canyin.business.waimai.tag;

import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface WaiTagService {
    @GET("cy.takeaway.goods.tag/1.0.0/list")
    Observable<Response<WaiMaiAllTagListResponse>> getAllTags();

    @POST("cy.goods.tag/1.0.0/sort")
    @FormUrlEncoded
    Observable<Response<BooleanCommonResponse>> sortTags(@Field("type") int type,
                                                                   @Field("tagIds") String tagIds);

    /**
     * Form-encoded; times carries a JSON list of ranges and showType takes 0, 1 or 2 as used by
     * the show-setting screen.
     */
    @POST("cy.takeaway.goods.tag/1.0.0/update")
    @FormUrlEncoded
    Observable<Response<BooleanCommonResponse>> updateShowType(@Field("tagId") long tagId,
                                                                         @Field("showType") int showType,
                                                                         @Field("times") String times);
}
