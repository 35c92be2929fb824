/*
 * Lists table types as rows, showing a check mark on the one whose typeId equals selectedTypeId,
 * and reports taps to an ItemClickListener by position. A tap on the name or on the check icon
 * calls onItemClick, and a tap on the edit icon calls onEditClick. The caller decides what a
 * selection means. To move the check mark it must call setSelectedTypeId and then refresh the
 * adapter, because the setter does not redraw.
 */
package com.youzan.canyin.business.diancan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.titan.TitanAdapter;

public class TableTypeItemRecycleAdapter extends TitanAdapter<TableTypeEntity> {

    private ItemClickListener itemClickListener;
    // 选中的餐台分类
    private long selectedTypeId = 0;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedTypeId(long selectedTypeId) {
        // Only stores the id; rows already on screen keep their old check mark until they are
        // rebound.
        this.selectedTypeId = selectedTypeId;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder holder = new ItemViewHolder(
                layoutInflater.inflate(R.layout.item_table_type_edit, viewGroup, false));
        return holder;
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, final int position) {
        TableTypeEntity entity = getItem(position);
        // createVHolder builds only ItemViewHolder, so this check passes for every row the adapter
        // creates.
        if (holder instanceof ItemViewHolder) {
            // 选中态的处理
            if (selectedTypeId == entity.typeId) {
                ((ItemViewHolder) holder).checkedIcon.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).checkedIcon.setVisibility(View.INVISIBLE);
            }
            // 分类名称
            ((ItemViewHolder) holder).detailText.setText(entity.getShowContent());
            // 修改按钮
            ((ItemViewHolder) holder).editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, each tap does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onEditClick(position);
                    }
                }
            });

            // 整行点击
            ((ItemViewHolder) holder).detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

            // 选中按钮的点击
            ((ItemViewHolder) holder).checkedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

        }
    }

    @Override
    public long getAdapterItemId(int position) {
        // Ids are positions, so they shift when types are added or removed.
        return position;
    }

    /**
     * Holds the check icon, name text and edit icon found in the item_table_type_edit layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkedIcon;
        public TextView detailText;
        public ImageView editIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkedIcon = (ImageView) itemView.findViewById(R.id.ic_checked);
            detailText = (TextView) itemView.findViewById(R.id.table_detail);
            editIcon = (ImageView) itemView.findViewById(R.id.ic_edit);
        }
    }

    /**
     * Callbacks receive the position captured at bind time; the caller maps it back to a
     * TableTypeEntity.
     */
    public interface ItemClickListener {
        // 修改按钮的点击
        void onEditClick(int position);

        // 选中的点击（整行）
        void onItemClick(int position);
    }
}
