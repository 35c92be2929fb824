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
         * Images are returned in the order the view shows them; dragging reports a new position
         * through onImageDragged.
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
        void chooseImage();
        void chooseSpec();
        void chooseTag();
        void chooseSku();

        /**
         * changeFrom is passed through as given; its meaning is left to the implementation.
         */
        void addImages(List<DraggableData> list, int changeFrom);
        void onImageDragged(DraggableData data, int position);

        void loadGoods(long goodsId);

        void onBackPressed();
        void save();

        /**
         * Passed on from the host screen so the presenter can handle results from image, spec, tag
         * and SKU pickers.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void addTag(GoodsTagEntity selectedTag);
    }
}
