/*
 * Lists goods in a RecyclerView with an optional multi-select mode, where the base adapter keeps
 * each row's checkbox state per position. Rows appended through either addDataEnd overload are
 * pre-checked when their GoodsEntity reports membership in tagId, so the selection starts as the
 * tag's current goods. In multi-edit mode a row tap toggles the checkbox, and the checkbox
 * listener writes the new state back with setItemChecked.
 */
package com.youzan.canyin.business.goods.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.view.CommonGoodsOpItemView;
import com.youzan.canyin.business.goods.view.GoodsCoverView;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewHolderUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.List;

public class GoodsTagListAdapter extends GoodsEndlessListMultiOpAdapter {

    /**
     * Tag id handed to isInTag when appended goods are pre-checked; it starts at 0 and is not
     * changed in this class.
     */
    private long tagId = 0;

    public GoodsTagListAdapter(){
        super(CommonGoodsOpItemView.class);
    }

    @Override
    public void addDataEnd(Object object) {
        // Any object that is not a GoodsEntity fails this cast.
        addEntityEnd((GoodsEntity)object);
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_tag, parent, false);
        return new GoodsDetailViewHolder(itemView);
    }

    @Override
    protected void showItemView(final RecyclerView.ViewHolder vh, final int position) {
        final GoodsDetailViewHolder holder = (GoodsDetailViewHolder) vh;
        GoodsEntity entity = (GoodsEntity) getItem(position);
        if (isMultiEditMode()){
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked. When a recycled holder's state changes,
            // the callback therefore writes to this position, restoring its own stored value, and
            // not to the position the holder showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setItemChecked(position,isChecked);
                }
            });
            holder.checkBox.setChecked(checkItemChecked(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            });
        }else {
            holder.checkBox.setVisibility(View.GONE);
            // Clearing the row click keeps a recycled row from toggling a hidden checkbox.
            holder.itemView.setOnClickListener(null);
        }


        // 80 dp converted to pixels for the cover image.
        holder.coverView.setImageSize(Res.dpToPx(80d));
        holder.coverView.bindGoods(entity);
        holder.nameView.setText(entity.title);
        holder.priceView.setText(String.format(Res.getString(R.string.group_goods_price), String.valueOf(entity.price)));
        // The sales line is filled from goodsId: the goods entity has no sales field.
        holder.inventoryView.setText(String.format(Res.getString(R.string.group_goods_inventory), String.valueOf(entity.totalStock)));
        holder.salesNumView.setText(String.format(Res.getString(R.string.group_goods_salesnum), String.valueOf(entity.goodsId)));
    }

    public void addEntityEnd(GoodsEntity goodsEntity){
        // Calls the base overload directly, because calling this class's addDataEnd(Object) would
        // loop back here.
        super.addDataEnd(goodsEntity);
        //bind checkbox selected status
        setItemChecked(getItemCount() - 1,goodsEntity.isInTag(tagId));
    }

    @Override
    public void addDataEnd(List list) {
        super.addDataEnd(list);
        if (list != null){
            // mark the newly appended items that already belong to the tag
            int positionStart = getAdapterItemCount() - list.size();
            for (int i = 0; i < list.size(); i++){
                setItemChecked(positionStart + i,((GoodsEntity)list.get(i)).isInTag(tagId));
            }
        }
    }

    protected static class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        ViewGroup itemRoot;
        GoodsCoverView coverView;
        TextView nameView;
        TextView contentView;
        TextView priceView;
        CheckBox checkBox;

        TextView inventoryView;
        TextView salesNumView;

        GoodsDetailViewHolder(View itemView) {
            super(itemView);
            itemRoot = ViewUtil.findView(itemView, R.id.item_root);
            coverView = ViewUtil.findView(itemView, R.id.fragment_group_goods_edit_list_item_img);
            nameView = ViewUtil.findView(itemView, R.id.fragment_group_goods_edit_list_item_name);
            contentView = ViewUtil.findView(itemView, R.id.content);
            priceView = ViewUtil.findView(itemView, R.id.fragment_group_goods_edit_list_item_price);
            checkBox = ViewHolderUtil.getOrCreateHolderView(itemView, R.id.fragment_group_goods_edit_list_item_checkbox);

            inventoryView = ViewHolderUtil.getOrCreateHolderView(itemView,R.id.fragment_group_goods_edit_list_item_inventory);
            salesNumView = ViewHolderUtil.getOrCreateHolderView(itemView,R.id.fragment_group_goods_edit_list_item_salesnum);

            // Hidden until showItemView turns on the multi-edit display.
            checkBox.setVisibility(View.GONE);
        }
    }
}
