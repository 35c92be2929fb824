/*
 * Declares the Retrofit endpoints for the shop overview screen: four parameterless GET calls
 * resolved against the client's base URL. Each one wraps the RemoteResponse body in the full
 * retrofit2 Response, so callers can check the HTTP status as well as the payload. The request
 * runs when the Observable is subscribed.
 */
package com.youzan.canyin.business.overview.common.remote;

import com.youzan.canyin.business.overview.common.entity.EmergencyEntity;
import com.youzan.canyin.business.overview.common.entity.ExhibitionEntity;
import com.youzan.canyin.business.overview.common.entity.ShopDashboardEntity;
import com.youzan.canyin.business.overview.common.entity.ShopStateEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface OverviewService {
    @GET("cy.shop.emergency/1.0.0/get")
    Observable<Response<RemoteResponse<EmergencyEntity>>> fetchEmergency();

    /**
     * The exhibitions arrive as one list in a single response.
     */
    @GET("cy.shop.exhibition/1.0.0/get")
    Observable<Response<RemoteResponse<List<ExhibitionEntity>>>> fetchExhibitions();

    @GET("cy.shop.datacenter/1.0.0/get")
    Observable<Response<RemoteResponse<ShopDashboardEntity>>> fetchDashboard();

    @GET("cy.shop.shopStatusNotice/1.0.0/get")
    Observable<Response<RemoteResponse<ShopStateEntity>>> fetchShopState();
}
