package com.youzan.canyin.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder for an item view that its adapter binds by looking views up itself.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Nothing is cached here. Each bind looks its views up in itemView.
     */
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
