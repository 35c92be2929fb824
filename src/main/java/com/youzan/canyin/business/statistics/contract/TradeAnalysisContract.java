/*
 * Links the trade analysis view and presenter. The presenter loads a trade overview for a range
 * and a goods list for one day or one month. The view shows either list or an error, and the
 * overview list may be null.
 */
package com.youzan.canyin.business.statistics.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.business.statistics.entity.TradeGoodsListItemEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

/**
 * @see com.youzan.canyin.business.statistics.contract.StatisticsContract
 */
public interface TradeAnalysisContract {

    interface View extends AbsView<Presenter> {

        void showError(@Nullable Throwable e);

        void showOverviewList(@Nullable List<OverviewListItemEntity> list);

        void showGoodsList(List<TradeGoodsListItemEntity> list);
    }

    interface Presenter extends AbsPresenter {

        void loadTradeOverview(int range);

        /**
         * type: 1 a day, 2 a month; date: that day (yyyy-MM-dd) or month (yyyy-MM).
         */
        void loadTradeGoods(int type, String date);
    }
}
