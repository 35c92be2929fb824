/*
 * Func1 that unwraps a GoodsListGetResponse into its response field, the type the goods-list
 * subscriber in this package consumes; a null wrapper throws.
 */
package com.youzan.canyin.business.goods.presenter;

import com.youzan.canyin.business.goods.remote.response.GoodsListGetResponse;

import rx.functions.Func1;

class SelectGoodsPresenter$4 implements Func1<GoodsListGetResponse, GoodsListGetResponse.Response> {
    SelectGoodsPresenter$4() {

    }

    public GoodsListGetResponse.Response call(GoodsListGetResponse goodsListGetResponse) {
        return goodsListGetResponse.response;
    }
}
