/*
 * Retrofit interface: each method maps to one endpoint and returns an Observable of the raw
 * Response, so callers can see HTTP status and body. Reads use GET query parameters and writes
 * send form-encoded POST fields. Create returns the new goods' response, while update, delete and
 * display changes return a boolean result.
 */
package com.youzan.canyin.business.goods.remote;

import com.youzan.canyin.business.goods.remote.response.CreateGoodsResponse;
import com.youzan.canyin.business.goods.remote.response.GoodsListGetResponse;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Goods of the shop: a page of goods (of one tag, or all with tag 0), goods by id, create, update,
 * delete and on/off shelf. Ids of several goods go comma separated; prices are in fen.
 */
public interface GoodsService {

    /**
     * page and page_size are sent unchanged; paging rules are left to the server.
     */
    @GET("cy.goods.list/1.0.0/get")
    Observable<Response<GoodsListGetResponse>> getGoodsList(@Query("tag_id") long tagId,
                                                            @Query("page") int page,
                                                            @Query("page_size") int pageSize);

    /**
     * Same endpoint as the list, filtered by goods_ids; this parameter is a single long, so one id
     * per call.
     */
    @GET("cy.goods.list/1.0.0/get")
    Observable<Response<GoodsListGetResponse>> getGoodsByIds(@Query("goods_ids") long goodsIds);

    /**
     * Tags, pictures, prices, stock and skus are sent as prepared strings; isUnLimited and
     * isDisplay are int flags.
     */
    @FormUrlEncoded
    @POST("cy.goods/1.0.0/create")
    Observable<Response<CreateGoodsResponse>> addGoods(@Field("title") String title,
                                                       @Field("content") String content,
                                                       @Field("tag_ids") String tagIds,
                                                       @Field("picture") String pictures,
                                                       @Field("price") String price,
                                                       @Field("totalStock") String totalStock,
                                                       @Field("skus") String skus,
                                                       @Field("isUnLimited") int isUnLimited,
                                                       @Field("isDisplay") int isDisplay,
                                                       @Field("wmBoxPrice") String wmBoxPrice);

    /**
     * Takes the same fields as create, plus goodsId to choose the goods to change.
     */
    @FormUrlEncoded
    @POST("cy.goods/1.0.0/update")
    Observable<Response<BooleanCommonResponse>> updateGoods(@Field("goodsId") long goodsId,
                                                            @Field("title") String title,
                                                            @Field("content") String content,
                                                            @Field("tag_ids") String tagIds,
                                                            @Field("picture") String pictures,
                                                            @Field("price") String price,
                                                            @Field("totalStock") String totalStock,
                                                            @Field("skus") String skus,
                                                            @Field("isUnLimited") int isUnLimited,
                                                            @Field("isDisplay") int isDisplay,
                                                            @Field("wmBoxPrice") String wmBoxPrice);

    /**
     * One call can delete several goods.
     */
    @FormUrlEncoded
    @POST("cy.goods/1.0.0/delete")
    Observable<Response<BooleanCommonResponse>> deleteGoods(@Field("goods_ids") String goodsIds);

    /**
     * Applies one isDisplay value to every goods id in the list.
     */
    @FormUrlEncoded
    @POST("cy.goods.display/1.0.0/update")
    Observable<Response<BooleanCommonResponse>> updateGoodsDisplay(@Field("goods_ids") String goodsIds,
                                                                   @Field("isDisplay") int isDisplay);
}
