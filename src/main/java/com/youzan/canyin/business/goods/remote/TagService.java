/*
 * Retrofit interface for goods tags: getAllTags reads the whole list in one GET, and createTag
 * posts a title and returns the new tag in a RemoteResponse.
 */
package com.youzan.canyin.business.goods.remote;

import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.remote.response.AllTagListResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Goods tags (groups) of the shop.
 */
public interface TagService {

    @GET("cy.goods.tag.list/1.0.0/get")
    Observable<Response<AllTagListResponse>> getAllTags();

    /**
     * The title is the only field sent; the created tag, with its id, comes back in the response.
     */
    @FormUrlEncoded
    @POST("cy.goods.tag/1.0.0/create")
    Observable<Response<RemoteResponse<GoodsTagEntity>>> createTag(@Field("title") String title);
}
