package com.youzan.canyin.business.goods.contract;

import android.content.Intent;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.entity.GoodsSkuItemEntity;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.zui.editcontainer.EditContainer;

import java.util.List;

public  interface GoodsAddContract {

    /**
     * 商品添加的viewInterface
     */
    interface View extends AbsView<Presenter> {
        /**
         * View side of the add/edit goods screen, called by the presenter.
         */
        String getGoodsTitle();
        void hideLoading();
        void showEditMode(long goodsId);
        void showTags(String tagTitles);


        /**
         * Images are returned in the order the view shows them; tapping one opens it in the image
         * editor through editImage.
         */
        List<DraggableData> getImages();
        void showImages(List<DraggableData> images);

        void replaceImage(int position, String uri);
        void finishScreen();
        void removeImage(int position);
        void showLoading();
        /**
         * Focuses a missing field: 1 the name, 2 the price, any other number the stock.
         */
        void focusField(int fieldNumber);
        void setSingleSkuHidden(boolean hidden);
        void setAddSkuShown(boolean shown);
        void showGoodsDetail(GoodsEntity goodsEntity);

        GoodsSkuItemEntity getSkuItem();
        String getGoodsContent();
        EditContainer getEditContainer();
    }

    /**
     * 商品添加的presenterInterface
     */
    interface  Presenter extends AbsPresenter {
        void chooseTags();
        void leave();
        void save();
        void addSku();

        /**
         * Opens the image picker: a position of -1 appends, any other is passed on as the insert
         * position.
         */
        void addImages(List<DraggableData> list, int position);
        void editImage(DraggableData data, int position);

        void loadGoods(long goodsId);

        void deleteGoods();
        void showEditMode();

        /**
         * Passed on from the host screen so the presenter can handle results from the image picker,
         * the tag chooser and the image editor.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void addTag(GoodsTagEntity selectedTag);
    }
}
