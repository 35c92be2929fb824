/*
 * Builds Observables over StatisticsService that remove the HTTP and remote wrappers and emit only
 * the payload. Each call creates the service through CarmenServiceFactory and passes the response
 * through RemoteTransformerWrapper. It then filters out a null response or a null inner payload
 * and maps to the inner response field. Because of the filter, an empty result completes without
 * emitting any item, and never emits null.
 */
package com.youzan.canyin.business.statistics.services;

import com.youzan.canyin.business.statistics.constants.StatisticsRange;
import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.entity.OverviewResponse;
import com.youzan.canyin.business.statistics.entity.TradeGoodsResponse;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.Observable;
import rx.functions.Func1;

public class StatisticsTask {
    /**
     * Uses seven sections when the caller gives no count.
     */
    public static Observable<OverviewEntity> getOverview(int select) {
        return getOverviewForSections(select, 7);
    }

    public static Observable<OverviewEntity> getOverviewForSections(int select, int sections) {
        // the 180 range is requested per month, every other range per day
        int type = 1;
        // For example, select 30 keeps type 1 and select 180 switches to type 2. The select value
        // is also passed unchanged to StatisticsRange for both time bounds.
        if (select == 180) {
            type = 2;
        }
        String beginTime = StatisticsRange.formatRangeStart(select);
        String endTime = StatisticsRange.formatRecentStart(select);
        return CarmenServiceFactory.createService(StatisticsService.class)
                .getTradeOverview(type, sections, beginTime, endTime)
                .compose(new RemoteTransformerWrapper<>(null))
                .filter(new Func1<OverviewResponse, Boolean>() {
                    @Override
                    public Boolean call(OverviewResponse overviewResponse) {
                        // A missing body or payload is dropped here instead of reaching map, so
                        // map can read response.response without a null check.
                        return !(overviewResponse == null || overviewResponse.response == null);
                    }
                })
                .map(new Func1<OverviewResponse, OverviewEntity>() {
                    @Override
                    public OverviewEntity call(OverviewResponse overviewResponse) {
                        return overviewResponse.response;
                    }
                });
    }

    public static Observable<TradeGoodsResponse> getTradeGoods(int type, String date) {
        // The same date is sent as both begin and end time, so a single day or month is queried,
        // and orderColumn is always 2.
        return CarmenServiceFactory.createService(StatisticsService.class).getGoodsOverview(type, date, date, 2)
                .compose(new RemoteTransformerWrapper<>(null))
                .filter(new Func1<RemoteResponse<TradeGoodsResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<TradeGoodsResponse> tradeGoodsResponseRemoteResponse) {
                        // As in getOverviewForSections, a null wrapper or payload makes the stream
                        // complete empty.
                        return !(tradeGoodsResponseRemoteResponse == null || tradeGoodsResponseRemoteResponse.response == null);
                    }
                })
                .map(new Func1<RemoteResponse<TradeGoodsResponse>, TradeGoodsResponse>() {
                    @Override
                    public TradeGoodsResponse call(RemoteResponse<TradeGoodsResponse> response) {
                        return response.response;
                    }
                });
    }
}
