package com.youzan.canyin.business.goods.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;

/**
 * Contract of goods selection: the view is told when a request starts and ends, and the sku of a
 * loaded goods.
 */
public class SelectGoodsContract {
    public interface View {
        void showLoading();

        void hideLoading();

        void onGoodsSkuLoaded(long goodsId, long skuId);
    }

    public interface Presenter extends AbsPresenter {
    }
}
