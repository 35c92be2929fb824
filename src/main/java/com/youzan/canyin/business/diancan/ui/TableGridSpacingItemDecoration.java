package com.youzan.canyin.business.diancan.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link RecyclerView} 2D spacing decoration
 */

public abstract class TableGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * Return the first position of a section
     *
     * @param position An item position in the section.
     * @return The first position of [position]'s section
     */
    public abstract int getSectionStart(int position);

    public TableGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int columnInList = getSectionStart(position);
        // The header itself (position equal to its section start) gets no offsets, so it spans the
        // full width with no spacing.
        if (position > columnInList) {
            // Items are numbered from the slot after the section header, so the first table in a
            // section gets column 0.
            int column = (position - columnInList - 1) % spanCount; // item column
            if (includeEdge) {
                // With spanCount 3 and spacing 3, columns 0..2 get left 3,2,1 and right 1,2,3, so
                // every item loses the same 4 and the outer edges get the full spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                outRect.bottom = spacing;  // item bottom
            } else {
                // Without edges, outer sides get 0 and inner gaps still add up to spacing between
                // neighbours.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
        }
    }
}
