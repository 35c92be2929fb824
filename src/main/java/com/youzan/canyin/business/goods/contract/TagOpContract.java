/*
 * Pairs a view and a presenter for one tag. The presenter loads or renames a tag by id, and the
 * view shows the tag's info or an empty state, closes a dialog, and is told when a tag is saved or
 * removed.
 */
package com.youzan.canyin.business.goods.contract;

import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface TagOpContract {
    interface View extends AbsView<Presenter>{
        void showTagDetail(long tagId);
        void showEmpty();
        void hideEmpty();
        void showTagInfo(GoodsTagEntity tagInfo);

        void dismissDialog();

        void onTagSaved(long tagId);
        void onTagRemoved();
    }

    interface Presenter extends AbsPresenter {
        void loadTag(long tagId);
        void renameTag(long tagId, String name);
    }
}
