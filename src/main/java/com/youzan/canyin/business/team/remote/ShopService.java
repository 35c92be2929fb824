/*
 * Retrofit declarations for shop endpoints covering shop info, certification groups and status,
 * showcase pages, name check, creation, takeaway config, updates, business data, shop choice, buy
 * status and the shop list. GET calls take query parameters or none. POST calls send form fields,
 * either named one by one or as a whole map. Each returns an RxJava Observable of the Retrofit
 * Response around its body type, which is a RemoteResponse, BaseResponse or BooleanResponse.
 */
package com.youzan.canyin.business.team.remote;

import com.youzan.canyin.business.team.entity.ShopDecorationSettingEntity;
import com.youzan.canyin.business.team.remote.response.CertifyGroupResponse;
import com.youzan.canyin.business.team.remote.response.ShopCreateResponse;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.remote.response.shop.ShopListResponse;
import com.youzan.canyin.common.remote.response.shop.TeamOrderResponse;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ShopService {

    @GET("cy.shop/1.0.0/get")
    Observable<Response<RemoteResponse<ShopInfo>>> getShop();

    /**
     * isQualCert goes out as an integer query parameter.
     */
    @GET("cy.shop.certification.group/1.0.0/get")
    Observable<Response<RemoteResponse<CertifyGroupResponse>>> getCertifyGroup(@Query("isQualCert") int isQualCert);

    /**
     * components is posted as a single string, with featureId sent beside it.
     */
    @FormUrlEncoded
    @POST("cy.showcase.page/1.0.0/post")
    Observable<Response<BooleanResponse>> saveShowcaseComponents(
            @Field("featureId")long featureId,
            @Field("components") String components
    );

    @FormUrlEncoded
    @POST("cy.shop.name/1.0.0/check")
    Observable<Response<RemoteResponse<ResultEntity>>> checkShopName(
            @Field("team_name")String shopName
    );

    @FormUrlEncoded
    @POST("cy.shop/1.0.0/create")
    Observable<Response<RemoteResponse<ShopCreateResponse>>> createShop(
            @FieldMap Map<String, String> params
    );

    @GET("cy.showcase.page/1.0.0/get")
    Observable<Response<RemoteResponse<ShopDecorationSettingEntity>>> getShowcasePage();

    /**
     * The callformShop argument is sent under the field name "config".
     */
    @FormUrlEncoded
    @POST("cy.takeaway.config/1.0.0/save")
    Observable<Response<BaseResponse>> saveTakeawayConfig(
            @Field("config") String callformShop
    );

    /**
     * TeamRequestServiceTimePresenter calls this with JSON strings in the "times" and "weeks"
     * fields.
     */
    @FormUrlEncoded
    @POST("cy.shop/1.0.0/update")
    Observable<Response<BaseResponse>> updateShop(@FieldMap Map<String, String> params);

    /**
     * The body is read as a map of string keys to string values.
     */
    @GET("cy.shop.business/1.0.0/get")
    Observable<Response<RemoteResponse<java.util.Map<String, String>>>> getShopBusiness();

    /**
     * The shop id is sent as the "kdt_id" form field.
     */
    @FormUrlEncoded
    @POST("cy.shop/1.0.0/choose")
    Observable<Response<RemoteResponse<ResultEntity>>> chooseShop(@Field("kdt_id") String shopId);

    @FormUrlEncoded
    @POST("cy.shop.certification.group/1.0.0/submit")
    Observable<Response<BaseResponse>> submitCertifyGroup(
            @FieldMap Map<String, String> params
    );

    @GET("cy.shop.certificationinfo/1.0.0/get")
    Observable<Response<RemoteResponse<CertificationStatusInfo>>> getCertificationInfo();

    @GET("cy.shop.buyStatus/1.0.0/get")
    Observable<Response<RemoteResponse<TeamOrderResponse>>> getBuyStatus();


    /**
     * Takes no parameters; the list comes back wrapped in a ShopListResponse.
     */
    @GET("cy.shop/1.0.0/lists")
    Observable<Response<RemoteResponse<ShopListResponse>>> getShopList();

}
