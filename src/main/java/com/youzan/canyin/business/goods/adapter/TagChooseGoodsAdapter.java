/*
 * Lists goods for choosing into a tag and pre-checks each goods that already belongs to tagId.
 * Both add paths first append through the parent class and then set the check state of the
 * positions just appended.
 */
package com.youzan.canyin.business.goods.adapter;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.view.CommonGoodsOpItemView;

import java.util.List;

/**
 * 选择商品标签商品列表布局
 */
public class TagChooseGoodsAdapter extends GoodsEndlessListMultiOpAdapter {
    /**
     * Every added goods is tested against this id to decide its initial check state.
     */
    private long tagId = 0;
    public TagChooseGoodsAdapter() {
        super(CommonGoodsOpItemView.class);
    }

    @Override
    public void addDataEnd(Object obj) {
        addGoodsEntity((GoodsEntity) obj);
    }

    public void addGoodsEntity(GoodsEntity entity){
        super.addDataEnd(entity);
        boolean isInTag = entity.isInTag(tagId);
        // After the append, the new goods is the last item, at getItemCount()-1.
        setItemChecked(getItemCount()-1,isInTag);
    }

    @Override
    public void addDataEnd(List list) {
        super.addDataEnd(list);
        if (list != null) {
            // The count is read after the parent has appended, so start is the first new position.
            // For example, 10 items plus a list of 5 gives a count of 15 and start 10, so
            // positions 10 to 14 are set.
            int start = getAdapterItemCount() - list.size();
            for(int i = 0; i < list.size(); i++){
                GoodsEntity entity= (GoodsEntity) list.get(i);
                boolean isInTag = entity.isInTag(tagId);
                setItemChecked(start+i,isInTag);
            }
        }
    }

}
