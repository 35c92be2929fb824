// Stand-in for the maker's unserved com.youzan.titan library: reports clicks on the item views of
// a RecyclerView, with the item's adapter position and id.
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private final OnItemClickListener listener;

    /**
     * Sets a click listener on each item view that has none of its own as it is attached; the
     * listener hears adapter positions.
     */
    public ItemClickSupport(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        recyclerView.addOnChildAttachStateChangeListener(this);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View view) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(recyclerView, view, position, recyclerView.getAdapter().getItemId(position));
        }
    }
}
