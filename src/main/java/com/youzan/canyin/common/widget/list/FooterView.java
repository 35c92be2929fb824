/*
 * Adds a footer under a RecyclerView that grows to its content height only once the list has
 * scrolled past its first item, and stays collapsed otherwise. A scroll listener drives it: every
 * scroll recomputes whether the footer is needed, and the first scroll-state change hooks an
 * observer onto the adapter. The footerShown flag latches the footer open, and that observer
 * clears it whenever the adapter reports a full data change, so the next scroll decides again. The
 * static position helpers can also be called on their own for any supported layout manager.
 */
package com.youzan.canyin.common.widget.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.youzan.canyin.common.R;
import com.youzan.titan.TitanAdapter;

public class FooterView extends RelativeLayout {
    private boolean footerShown = false;
    private boolean observerRegistered = false;

    private View footerView;
    private final RecyclerView recyclerView;

    public FooterView(Context context, RecyclerView listView, @LayoutRes int contentViewId) {
        super(context);
        // A value of -1 means no layout was given, so the subclass-overridable default layout is
        // used instead.
        if (contentViewId == -1) {
            contentViewId = getContentLayoutId();
        }
        recyclerView = listView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is usually attached after this view is built, so the observer is
                // registered lazily here and not in the constructor.
                registerAdapterObserver();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean isFooterNeeded = isFooterNeeded(FooterView.this.recyclerView);
                updateFooterHeight(isFooterNeeded);
            }
        });
        // With attachToRoot true, inflate returns this FooterView itself, so height changes made
        // through footerView resize the whole footer.
        footerView = LayoutInflater.from(context).inflate(contentViewId, this, true);
    }

    private void registerAdapterObserver() {
        // The flag keeps one observer per FooterView; if no adapter is set yet, the flag stays
        // false and the next scroll-state change tries again.
        if (observerRegistered) {
            return;
        }
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            observerRegistered = true;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Clearing the latch lets updateFooterHeight collapse or expand the footer
                    // again after the list contents are replaced.
                    footerShown = false;
                }
            });
        }
    }

    @LayoutRes
    protected int getContentLayoutId() {
        return R.layout.layout_listview_footer_light;
    }

    private void updateFooterHeight(boolean isFooterNeeded) {
        // Once shown, the footer keeps WRAP_CONTENT until the adapter observer clears the flag, so
        // scrolling back to the top does not collapse it.
        if (footerShown) {
            return;
        }
        if (isFooterNeeded) {
            footerShown = true;
        }
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = isFooterNeeded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footerView.setLayoutParams(params);
    }

    public static boolean isFooterNeeded(RecyclerView recyclerView) {
        // A position greater than 0 means the first item is no longer completely visible; a result
        // of 0 or -1 leaves the footer collapsed.
        return recyclerView.getAdapter() instanceof TitanAdapter && getFirstVisiblePosition(recyclerView) > 0;
    }

    // ListView to listview.getFirstVisiblePosition()
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so this cast is valid; unlike the
            // linear branch, a -1 result is passed through unchanged.
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            // if is all invisible , check current page item count to decide visible position.
            if (-1 == position) {
                // For example, one tall item that fills the screen leaves no completely visible
                // item; with only 3 children attached the result stays -1, but with 6 it becomes
                // 5.
                if (((LinearLayoutManager) layoutManager).getChildCount() > 5) {
                    // heuristic value
                    position = 5;
                } else {
                    position = -1;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            final int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(into);
            // If no span has a completely visible item, minPosition returns Integer.MAX_VALUE,
            // which isFooterNeeded treats as scrolled past the top.
            position = minPosition(into);
        } else {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        return position;
    }

    /**
     * Smallest position among the spans, skipping spans without a completely visible item.
     */
    private static int minPosition(final int[] into) {
        // Starting at Integer.MAX_VALUE means a null, empty, or all -1 array yields
        // Integer.MAX_VALUE; for example, {4, -1, 2} yields 2.
        int position = Integer.MAX_VALUE;
        if (null != into && into.length > 0) {
            for (final int value : into) {
                if (value != -1 && value < position) {
                    position = value;
                }
            }
        }
        return position;
    }

    public void setContentView(View contentView) {
        // This only redirects which view later height updates resize; it does not add contentView
        // to this layout.
        this.footerView = contentView;
    }

    public static FooterView createDefault(RecyclerView listView) {
        return create(listView, -1);
    }

    public static FooterView create(RecyclerView listView, @LayoutRes int contentViewId) {
        return new FooterView(listView.getContext(), listView, contentViewId);
    }
}
