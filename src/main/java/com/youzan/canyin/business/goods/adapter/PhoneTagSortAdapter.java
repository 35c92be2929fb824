/*
 * Binds goods tags into PhoneTagDragSortableItemView rows, turns the adapter's mode into the row's
 * mode, and passes the row's button events on to the listener given at construction. Check state
 * is kept by the base multi-select adapter. Each row is loaded from it on bind and writes back
 * through onItemChecked, and getCheckedIds reads it to collect the ids of checked rows.
 */
package com.youzan.canyin.business.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.view.PhoneTagDragSortableItemView;
import com.youzan.canyin.common.widget.multichoose.MultiChooseItemView;
import com.youzan.canyin.core.base.adapter.BaseMultiSelectArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneTagSortAdapter extends BaseMultiSelectArrayAdapter<GoodsTagEntity> {

    /**
     * MODE_EDIT becomes row mode 0 and MODE_OP becomes row mode 1. Any other value leaves the
     * row's mode untouched, so a recycled row keeps the mode from its last bind.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_OP = 2;

    private int mode = PhoneTagSortAdapter.MODE_EDIT;

    /**
     * This listener may be null; each forwarded event checks for null first and is dropped if it
     * is.
     */
    private PhoneTagDragSortableItemView.TagDragSortableItemOpClickListener opClickListener;

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public PhoneTagSortAdapter(Context context,
                               PhoneTagDragSortableItemView.TagDragSortableItemOpClickListener opClickListener) {
        super(context);
        this.opClickListener = opClickListener;
    }

    /**
     * Walks every position in order, so the result follows list order. For example, four rows with
     * rows 1 and 3 checked give [id of row 1, id of row 3].
     */
    public List<Long> getCheckedIds() {
        List<Long> ids = new ArrayList<>();
        for(int i = 0; i < getCount(); i++) {
            if(checkItemChecked(i)) {
                ids.add(getItem(i).id);
            }
        }

        return ids;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsTagEntity tag = getItem(position);

        PhoneTagDragSortableItemView tagView = null;

        // A convert view is reused only if it is already a PhoneTagDragSortableItemView; any other
        // view is ignored and a new row is built.
        if(convertView != null && convertView instanceof PhoneTagDragSortableItemView) {
            tagView = (PhoneTagDragSortableItemView) convertView;
        }

        if(tagView == null) {
            tagView = new PhoneTagDragSortableItemView(getContext());
        }

        // adapter mode -> item view mode
        if(mode == MODE_EDIT) {
            tagView.setMode(0);
        } else if(mode == MODE_OP) {
            tagView.setMode(1);
        }

        // 不是复用, 是绑定数据
        tagView.bind(tag, position);
        // The check state is applied after bind, so the stored selection decides what the row
        // finally shows.
        tagView.setChecked(checkItemChecked(position));

        // A fresh listener is set on each bind so that a recycled row forwards events for the tag
        // it now shows.
        tagView.setItemOpListener(new PhoneTagDragSortableItemView.TagDragSortableItemOpClickListener() {
            @Override
            public void onTagBtnEditClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag) {
                if(opClickListener != null) {
                    opClickListener.onTagBtnEditClicked(view, tag);
                }
            }

            @Override
            public void onTagBtnCreateGoodsClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag) {
                if(opClickListener != null) {
                    opClickListener.onTagBtnCreateGoodsClicked(view, tag);
                }
            }

            @Override
            public void onTagBtnLongClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag) {
                if(opClickListener != null) {
                    opClickListener.onTagBtnLongClicked(view, tag);
                }
            }

            @Override
            public void onItemChecked(MultiChooseItemView tagItemView, GoodsTagEntity data, int position) {
                // The row's own checked state is copied into the store at the position the row
                // reports, so the store follows the view.
                setItemChecked(position, tagItemView.isChecked());
            }
        });

        return tagView;
    }

}
