/*
 * Presenter holding the contract view that the numbered helper classes call through
 * presenter.view.
 */
package com.youzan.canyin.business.goods.presenter;

import com.youzan.canyin.business.goods.contract.SelectGoodsContract;

public class SelectGoodsPresenter implements SelectGoodsContract.Presenter {

	SelectGoodsContract.View view;

}
