// Stand-in for the maker's unserved com.youzan.titan library: a RecyclerView that asks for the next
// page when scrolled near its end while the list has more, and reports item clicks and scrolls.
package com.youzan.titan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.titan.internal.ItemClickSupport;

public class TitanRecyclerView extends RecyclerView {
    /** Load-more starts when the last visible item is this close to the end. */
    private static final int LOAD_MORE_THRESHOLD = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrolledListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private OnScrolledListener onScrolledListener;
    private ItemClickSupport.OnItemClickListener onItemClickListener;
    private ItemClickSupport itemClickSupport;
    private Boolean pendingHasMore;
    private boolean loading;

    private final AdapterDataObserver loadedObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loading = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loading = false;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            loading = false;
        }
    };

    public TitanRecyclerView(Context context) {
        super(context);
    }

    public TitanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        onScrolledListener = listener;
    }

    /** Whether more pages follow; kept by a TitanAdapter, or until one is set. */
    public void setHasMore(boolean hasMore) {
        loading = false;
        if (getAdapter() instanceof TitanAdapter) {
            ((TitanAdapter) getAdapter()).setHasMore(hasMore);
        } else {
            pendingHasMore = hasMore;
        }
    }

    /** Reports clicks on data items, with the item's position in the adapter's data list. */
    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        onItemClickListener = listener;
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(this, new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    int dataPosition = getAdapter() instanceof TitanAdapter
                            ? ((TitanAdapter) getAdapter()).dataPosition(position) : position;
                    if (onItemClickListener != null && dataPosition >= 0) {
                        onItemClickListener.onItemClick(parent, view, dataPosition, id);
                    }
                }
            });
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(loadedObserver);
        }
        super.setAdapter(adapter);
        loading = false;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(loadedObserver);
        }
        if (adapter instanceof TitanAdapter && pendingHasMore != null) {
            ((TitanAdapter) adapter).setHasMore(pendingHasMore);
            pendingHasMore = null;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (onScrolledListener != null) {
            onScrolledListener.onScrolled(this, dx, dy);
        }
        Adapter adapter = getAdapter();
        boolean hasMore = adapter instanceof TitanAdapter ? ((TitanAdapter) adapter).hasMore()
                : Boolean.TRUE.equals(pendingHasMore);
        if (adapter == null || loading || !hasMore || onLoadMoreListener == null || adapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= adapter.getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return NO_POSITION;
    }
}
