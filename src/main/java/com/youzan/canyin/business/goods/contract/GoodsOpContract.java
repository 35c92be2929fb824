/*
 * Pairs a view and a presenter for adding, removing and moving goods by id lists. The view is
 * given goods ids per tag, a map from tag id to goods ids, the selection, the results of add and
 * remove, and the loading state.
 */
package com.youzan.canyin.business.goods.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.HashMap;
import java.util.List;

public interface GoodsOpContract {
    interface View extends AbsView<Presenter>{
        void showTagGoods(long tagId, List<Long> goodsIds);
        void showTagMap(HashMap<Long, List<Long>> tagMap);
        void onTagGoodsChanged(long tagId, List<Long> goodsIds);
        void showSelected(List<Long> goodsIds);

        void showAddResult(List<Long> goodsIds);
        void showRemoveResult(List<Long> goodsIds);

        void showLoading();
        void hideLoading();
    }

    interface Presenter extends AbsPresenter {
        void addGoods(List<Long> goodsIds);
        void removeGoods(List<Long> goodsIds);
        void moveGoods(List<Long> goodsIds);
    }
}
