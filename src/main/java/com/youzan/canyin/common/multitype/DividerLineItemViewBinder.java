/*
 * Renders a DividerLineItem as a fixed row inflated from item_divider_line in a MultiType
 * RecyclerView list. The untyped onCreateViewHolder and onBindViewHolder forward to createHolder
 * and bindItem, which take the concrete holder and item types so subclasses can override them.
 * bindItem does nothing by default, since the row has no data to show.
 */
package com.youzan.canyin.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.common.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 分割线
 */
public class DividerLineItemViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume the binder is registered for DividerLineItem and that the holder came
        // from createHolder. An override that returns another holder type fails here with a
        // ClassCastException.
        bindItem((DividerLineItemHolder) holder, (DividerLineItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected DividerLineItemHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DividerLineItemHolder(inflater.inflate(R.layout.item_divider_line, parent, false));
    }

    protected void bindItem(@NonNull DividerLineItemHolder holder, @NonNull DividerLineItem item) {

    }

    static class DividerLineItemHolder extends RecyclerView.ViewHolder {
        public DividerLineItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
