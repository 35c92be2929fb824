/*
 * Retrofit declarations for the shop admin endpoints: listing, phone check, SMS code, and add,
 * get, update and delete of an admin. Each call returns an RxJava Observable of the Retrofit
 * Response around its body type. All POSTs are form-encoded.
 */
package com.youzan.canyin.business.team.remote;

import com.youzan.canyin.business.team.remote.response.AdminListResponse;
import com.youzan.canyin.business.team.remote.response.AdminResponse;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface AdminService {

    @GET("cy.shop.admin/1.0.0/list")
    Observable<Response<AdminListResponse>> getAdminList();

    @FormUrlEncoded
    @POST("cy.shop.mobile/1.0.0/check")
    Observable<Response<RemoteResponse<ResultEntity>>> checkPhone(
            @Field("phone") String phone
    );

    /**
     * The phone argument is sent as the "account" field and verifyCodeType as "level".
     */
    @FormUrlEncoded
    @POST("cy.shop.admin/1.0.0/sms")
    Observable<Response<RemoteResponse<ResultEntity>>> sendSms(
            @Field("account") String phone,
            @Field("level") int verifyCodeType
    );

    /**
     * aid is sent alongside every entry of the body map in the same form.
     */
    @FormUrlEncoded
    @POST("cy.shop.admin/1.0.0/delete")
    Observable<Response<BaseResponse>> deleteAdmin(
            @Field("aid") String aId,
            @FieldMap Map<String, String> body
    );

    /**
     * Every entry of the map becomes its own form field.
     */
    @FormUrlEncoded
    @POST("cy.shop.admin/1.0.0/add")
    Observable<Response<AdminResponse>> addAdmin(
            @FieldMap Map<String, String> admin
    );

    @FormUrlEncoded
    @POST("cy.shop.admin/1.0.0/get")
    Observable<Response<AdminResponse>> getAdmin(
            @Field("aid") String aId
    );

    /**
     * Like addAdmin, this sends the whole field map, with the response read as a BaseResponse.
     */
    @FormUrlEncoded
    @POST("cy.shop.admin/1.0.0/update")
    Observable<Response<BaseResponse>> updateAdmin(
            @FieldMap Map<String, String> admin
    );

}
