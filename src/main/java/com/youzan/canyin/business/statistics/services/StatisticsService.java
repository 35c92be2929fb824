/*
 * Declares the Retrofit GET endpoints of the statistics center. Each method sends its arguments as
 * query parameters and emits the raw HTTP response on an Rx Observable, so callers must unwrap it.
 */
package com.youzan.canyin.business.statistics.services;

import com.youzan.canyin.business.statistics.entity.OverviewResponse;
import com.youzan.canyin.business.statistics.entity.TradeGoodsResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface StatisticsService {
    @GET("cy.statcenter.trade/1.0.0/overview")
    Observable<retrofit2.Response<OverviewResponse>> getTradeOverview(@Query("type")int type, @Query("sectionNum")int sectionNum, @Query("beginTime")String beginTime, @Query("endTime")String endTime);

    /**
     * The body here is wrapped in RemoteResponse, while the trade overview's body type is
     * OverviewResponse itself.
     */
    @GET("cy.statcenter.goods/1.0.0/overview")
    Observable<retrofit2.Response<RemoteResponse<TradeGoodsResponse>>> getGoodsOverview(@Query("type")int type, @Query("beginTime")String beginTime, @Query("endTime")String endTime, @Query("orderColumn")int orderColumns);
}
