/*
 * Contract for a view that edits one goods SKU item: a caller fills it, reads the edited entity
 * back, checks it for empty fields and moves focus to it.
 */
package com.youzan.canyin.business.goods.view;

import android.view.View;

import com.youzan.canyin.business.goods.entity.GoodsSkuItemEntity;

public interface GoodsSkuItemView {
    void setShowSpecification(boolean showSpecification);
    boolean isNew();
    GoodsSkuItemEntity getEditGoodsSkuEntity();
    boolean hasEmptyParam();
    View getView();
    void setGoodsSkuEntity(GoodsSkuItemEntity item);
    void getFocus();
}
