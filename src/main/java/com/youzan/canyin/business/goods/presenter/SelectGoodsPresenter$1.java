/*
 * Subscriber for a goods-list request that reports the first goods' id and sku id to the
 * presenter's view.
 */
package com.youzan.canyin.business.goods.presenter;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.remote.response.GoodsListGetResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

class SelectGoodsPresenter$1 extends ToastSubscriber<GoodsListGetResponse.Response> {
    SelectGoodsPresenter presenter;

    protected SelectGoodsPresenter$1() {
        super(null);
    }

    public void onNext(GoodsListGetResponse.Response response) {
        handleFirstGoods(response);
    }

    public void handleFirstGoods(GoodsListGetResponse.Response response) {
        // Only a non-empty list whose first goods has a positive skuId reaches the view; otherwise
        // the response is dropped. presenter must be set before any response arrives.
        if (response != null && response.goodsEntityList != null && response.goodsEntityList.size() > 0) {
            GoodsEntity goodsEntity = response.goodsEntityList.get(0);
            if (goodsEntity.skuId > 0) {
                this.presenter.view.onGoodsSkuLoaded(goodsEntity.goodsId, goodsEntity.skuId);
            }
        }
    }

    public void onError(Throwable e) {
        super.onError(e);
    }
}
