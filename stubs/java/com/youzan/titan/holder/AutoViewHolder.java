// Stand-in for the maker's unserved com.youzan.titan library: a ViewHolder that finds the text
// views of its item by id and keeps them.
package com.youzan.titan.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class AutoViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public AutoViewHolder(View itemView) {
        super(itemView);
    }

    /** The text view with this id inside the item (the name its callers use). */
    public TextView b(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (TextView) view;
    }
}
