// Stand-in for the maker's unserved com.youzan.titan library: a RecyclerView adapter over a data
// list, with optional header, footer and empty views that get their own view types.
package com.youzan.titan;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = Integer.MIN_VALUE;
    static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    protected List<T> mData = new ArrayList<>();
    private View mHeaderView;
    private View mFooterView;
    private View mEmptyView;
    private boolean mHasMore;

    protected abstract RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType);

    protected abstract void showItemView(RecyclerView.ViewHolder holder, int position);

    public abstract long getAdapterItemId(int position);

    /** View type of a data item; subclasses with several item layouts override it. */
    protected int getAttackItemViewType(int position) {
        return 0;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void addData(T item, int position) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void addDataTop(T item) {
        addData(item, 0);
    }

    public void addDataTop(List<T> items) {
        if (items != null) {
            mData.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    public void addDataEnd(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addDataEnd(List<T> items) {
        if (items != null) {
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mData.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        mFooterView = view;
        // the footer keeps list row params while the empty view stands in its place
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    /** Whether the list has further pages; TitanRecyclerView asks for more only while this holds. */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    boolean hasMore() {
        return mHasMore;
    }

    int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private boolean showsEmpty() {
        return mEmptyView != null && getAdapterItemCount() == 0;
    }

    /** Data position of an adapter position, or -1 for the header, footer and empty rows. */
    int dataPosition(int adapterPosition) {
        int position = adapterPosition - headerCount();
        return showsEmpty() || position < 0 || position >= getAdapterItemCount() ? -1 : position;
    }

    @Override
    public int getItemCount() {
        int body = showsEmpty() ? 1 : getAdapterItemCount();
        int footer = mFooterView == null || showsEmpty() ? 0 : 1;
        return headerCount() + body + footer;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        int dataPosition = position - headerCount();
        return dataPosition < getAdapterItemCount() ? getAttackItemViewType(dataPosition) : TYPE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        int dataPosition = dataPosition(position);
        return dataPosition < 0 ? RecyclerView.NO_ID : getAdapterItemId(dataPosition);
    }

    /** In a grid, the header, footer and empty rows take the whole width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return dataPosition(position) < 0 ? grid.getSpanCount() : itemLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new FixedViewHolder(mHeaderView);
            case TYPE_FOOTER:
                return new FixedViewHolder(mFooterView);
            case TYPE_EMPTY:
                return new FixedViewHolder(mEmptyView);
            default:
                return createVHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = dataPosition(position);
        if (dataPosition >= 0 && !(holder instanceof FixedViewHolder)) {
            showItemView(holder, dataPosition);
        }
    }

    /** Holder of a header, footer or empty view: the view leaves any parent it had before. */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(detach(view));
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
