package com.youzan.canyin.business.waimai.remote;

import com.youzan.canyin.business.waimai.entity.BusinessStatusEntity;
import com.youzan.canyin.business.waimai.entity.CertificationStatusInfo;
import com.youzan.canyin.common.entity.waimai.DeliveryResultEntity;
import com.youzan.canyin.common.entity.waimai.WaimaiShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The shop's takeaway settings, its open status, and the shop data the takeaway screens show.
 */
public interface WmService {

    /**
     * Each path is service/version/method, and the version is part of the path.
     */
    @GET("cy.takeaway.config/1.0.0/get")
    Observable<Response<RemoteResponse<WmConfigEntity>>> getWaimaiConfig();

    /**
     * config is a JSON object of the settings to change; the others keep their values.
     */
    @FormUrlEncoded
    @POST("cy.takeaway.config/1.0.0/save")
    Observable<Response<BaseResponse>> saveTakeawayConfig(@Field("config") String config);

    /**
     * The current open status; saveOpenStatus below changes it.
     */
    @GET("cy.takeaway.status/1.0.0/get")
    Observable<Response<RemoteResponse<BusinessStatusEntity>>> getOpenStatus();

    /**
     * status: 1 opens the takeaway shop, 2 closes it.
     */
    @FormUrlEncoded
    @POST("cy.takeaway.status/1.0.0/update")
    Observable<Response<BaseResponse>> saveOpenStatus(@Field("status") String status);

    /**
     * The same cy.shop get that the team module reads, parsed here into the takeaway module's
     * WaimaiShopInfo.
     */
    @GET("cy.shop/1.0.0/get")
    Observable<Response<RemoteResponse<WaimaiShopInfo>>> getShopInfo();

    /**
     * This is parsed into the takeaway module's own CertificationStatusInfo, not the common one
     * that the team's ShopUtils reads.
     */
    @GET("cy.shop.certificationinfo/1.0.0/get")
    Observable<Response<RemoteResponse<CertificationStatusInfo>>> getCertificationStatus();

    /**
     * Whether the shop's address lies where third-party delivery serves.
     */
    @GET("cy.takeaway.delivery.address/1.0.0/check")
    Observable<Response<RemoteResponse<DeliveryResultEntity>>> checkThirdDeliveryAddress();
}
