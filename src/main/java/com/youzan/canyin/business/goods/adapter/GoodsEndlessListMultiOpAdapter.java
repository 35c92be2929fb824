/*
 * Adapter for a paged goods list whose rows come from the given GoodsOpItemView class, made by
 * reflection. Each bind passes the row the current mode, the listener, the goods and its check
 * state. In multi-edit mode a row click flips the check and reports the checked count; otherwise
 * the row is made unclickable.
 */
package com.youzan.canyin.business.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.implement.GoodsOpClickListener;
import com.youzan.canyin.business.goods.implement.GoodsOpItemView;
import com.youzan.canyin.common.widget.multichoose.MultiChooseRecyclerViewAdapter;

import java.lang.reflect.InvocationTargetException;

/**
 * Paged goods list whose rows are the given {@link GoodsOpItemView} class. Each row gets the
 * adapter's mode, its goods and check state and the op listener; in multi-choose mode a tap on a
 * row toggles its check and tells the listener the number of checked rows.
 */
public class GoodsEndlessListMultiOpAdapter extends MultiChooseRecyclerViewAdapter<Object> {

    private final Class<? extends GoodsOpItemView> itemViewClass;
    private GoodsOpClickListener opClickListener;

    public GoodsEndlessListMultiOpAdapter(Class<? extends GoodsOpItemView> itemViewClass) {
        this.itemViewClass = itemViewClass;
    }

    public void setOpClickListener(GoodsOpClickListener listener) {
        this.opClickListener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int itemType) {
        try {
            // The row class needs a public constructor taking a Context.
            return itemViewClass.getConstructor(Context.class).newInstance(parent.getContext());
        } catch (InvocationTargetException e) {
            // Rethrows what the constructor itself threw, not the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // A missing constructor or a class that cannot be instantiated ends up here.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, final int position) {
        final GoodsOpItemView itemView = (GoodsOpItemView) holder.itemView;
        final GoodsEntity goods = (GoodsEntity) getItem(position);
        // Set on every bind because rows are recycled across modes.
        itemView.setMode(mMultiEditMode);
        itemView.setOpClickListener(opClickListener);
        itemView.bind(goods, position);
        itemView.setChecked(checkItemChecked(position));
        if (isMultiEditMode()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time.
                    setItemChecked(position, !checkItemChecked(position));
                    if (opClickListener != null) {
                        // The count is the number of checked rows after this toggle.
                        opClickListener.onItemChecked(itemView, goods, getCheckPos().size());
                    }
                }
            });
        } else {
            // A recycled row may still hold the multi-edit listener, so it is cleared and click
            // handling is turned off.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }
    }
}
