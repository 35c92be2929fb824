// Stand-in for the maker's unserved com.youzan.titan library: a TitanAdapter whose items all use one
// layout, bound through an AutoViewHolder.
package com.youzan.titan;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youzan.titan.holder.AutoViewHolder;

import java.util.List;

public abstract class QuickAdapter<T> extends TitanAdapter<T> {
    private final int layoutRes;

    public QuickAdapter(@LayoutRes int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        setData(data);
    }

    public abstract void convert(AutoViewHolder holder, int position, T item);

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new AutoViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        convert((AutoViewHolder) holder, position, getItem(position));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }
}
