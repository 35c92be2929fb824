package com.youzan.canyin.business.statistics.presenter;

import com.youzan.canyin.business.statistics.contract.TradeAnalysisContract;
import com.youzan.canyin.business.statistics.entity.OverviewEntity;
import com.youzan.canyin.business.statistics.entity.TradeGoodsResponse;
import com.youzan.canyin.business.statistics.services.StatisticsTask;

import rx.Subscriber;

/**
 * Loads the days (range 30) or months (range 180) of the trade analysis, one section each, and the
 * goods sold on the chosen one.
 */
public class TradeAnalysisPresenter implements TradeAnalysisContract.Presenter {
    private final TradeAnalysisContract.View view;

    public TradeAnalysisPresenter(TradeAnalysisContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTradeOverview(int range) {
        StatisticsTask.getOverviewForSections(range, range == 180 ? range / 30 : range).subscribe(new Subscriber<OverviewEntity>() {
            @Override
            public void onNext(OverviewEntity entity) {
                view.showOverviewList(entity.items);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCompleted() {
                view.showError(null);
            }
        });
    }

    /**
     * type: 1 a day, 2 a month; date: that day (yyyy-MM-dd) or month (yyyy-MM).
     */
    @Override
    public void loadTradeGoods(int type, String date) {
        StatisticsTask.getTradeGoods(type, date).subscribe(new Subscriber<TradeGoodsResponse>() {
            @Override
            public void onNext(TradeGoodsResponse response) {
                view.showGoodsList(response.list);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
