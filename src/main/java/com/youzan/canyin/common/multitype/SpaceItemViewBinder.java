/*
 * Renders a SpaceItem as a fixed blank row inflated from item_space in a MultiType RecyclerView
 * list. The untyped framework callbacks forward to createHolder and bindItem, which take the
 * concrete holder and item types. bindItem does nothing by default, since the row carries no data.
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
 * 空白间隔
 */
public class SpaceItemViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The item must be a SpaceItem and the holder must come from createHolder, or these casts
        // throw a ClassCastException.
        bindItem((SpaceItemHolder) holder, (SpaceItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected SpaceItemHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent lets the layout's params resolve against the RecyclerView. attachToRoot
        // is false because RecyclerView adds the view itself.
        return new SpaceItemHolder(inflater.inflate(R.layout.item_space, parent, false));
    }

    protected void bindItem(@NonNull SpaceItemHolder holder, @NonNull SpaceItem item) {

    }

    static class SpaceItemHolder extends RecyclerView.ViewHolder {
        public SpaceItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
