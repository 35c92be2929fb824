/*
 * Shows a TipItem's text in a row inflated from item_tip. createHolder builds a
 * ShopPluginTipItemHolder, which looks up its TextView once. bindItem then passes each item to the
 * holder's bind, which sets the text. The typed createHolder and bindItem sit behind the untyped
 * framework callbacks, so subclasses can override them without casting.
 */
package com.youzan.canyin.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ViewUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 用于显示提示信息
 */
public class TipItemViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The item must be a TipItem and the holder must come from createHolder, or these casts
        // throw a ClassCastException.
        bindItem((ShopPluginTipItemHolder) holder, (TipItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopPluginTipItemHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ShopPluginTipItemHolder(inflater.inflate(R.layout.item_tip, parent, false));
    }

    protected void bindItem(@NonNull ShopPluginTipItemHolder holder, @NonNull TipItem item) {
        holder.bind(item);
    }

    static class ShopPluginTipItemHolder extends RecyclerView.ViewHolder {

        private TextView tipText;

        public ShopPluginTipItemHolder(@NonNull View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so recycled rows rebind without searching
            // the view tree again.
            tipText = (TextView) ViewUtil.findViewSafe(itemView, R.id.item_tip);
        }

        void bind(@NonNull TipItem item) {
            // Every bind overwrites the text, so a recycled row never keeps the previous tip.
            tipText.setText(item.text);
        }
    }
}
