/*
 * Adds per-cell spacing to a vertical grid whose superclass is given a nine-patch shadow drawable.
 * getItemOffsets splits the gap between columns so that every cell loses the same width and
 * neighbouring cells sit spacing apart.
 */
package com.youzan.mobile.rigorimagedragview.decoration;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;

/**
 * Grid item decoration
 */

public class DraggableGridItemShadowDecoration extends ItemShadowDecorator {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public DraggableGridItemShadowDecoration(@NonNull NinePatchDrawable shadowDrawable,
                                             int spanCount, int spacing, boolean includeEdge) {
        super(shadowDrawable);
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // spanCount must be non-zero, or the modulo throws ArithmeticException; positions fill
        // each row left to right.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 4, spacing 20 and edges: the columns get left/right 20/5,
            // 15/10, 10/15 and 5/20, so each loses 25 px and adjacent cells sit 20 apart; integer
            // division truncates less even values.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the same case gives 0/15, 5/10, 10/5 and 15/0, so there is no outer
            // margin, and only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
