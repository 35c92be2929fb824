/*
 * Contract for an object that fills itself from one PanzerGoodsEntity through bind.
 */
package com.youzan.canyin.common.listener;

import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;

public interface GoodsItemBinderView {
    void bind(PanzerGoodsEntity goods);
}
