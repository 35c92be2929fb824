/*
 * Callbacks for the edit, delete, shelf-up and shelf-down buttons on a goods row, each given the
 * row view and its goods, plus the inherited check-change callback.
 */
package com.youzan.canyin.business.goods.implement;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.common.widget.multichoose.MultiChooseItemView;

public interface GoodsOpClickListener extends MultiChooseItemView.ItemCheckChangedListener<GoodsEntity> {
    void onGoodsEditBtnClicked(GoodsOpItemView item, GoodsEntity goodsEntity);

    void onGoodsDeleteBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity);

    void onGoodsUpShelfBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity);

    void onGoodsDownShelfBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity);

}
