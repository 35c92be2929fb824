/*
 * Spaces items by spacing pixels and draws a line in the middle of each gap. HORIZONTAL (0) puts
 * the gap below items, VERTICAL (1) to their right, and VERTICAL_AND_HORIZONTAL (2) both, for
 * grids. The constants are private, so setOrientation takes these raw ints; any other value adds
 * no offsets and draws nothing. The paint keeps its defaults: black, with a hairline stroke.
 */
package com.youzan.mobile.zui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int VERTICAL_AND_HORIZONTAL = 2;

    private int spacing, orientation;
    private Paint paint = new Paint();

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            drawHorizontalDividers(c, parent);
        } else if (orientation == VERTICAL) {
            drawVerticalDividers(c, parent);
        } else if (orientation == VERTICAL_AND_HORIZONTAL) {
            drawGridDividers(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // In the two linear modes, the last adapter item gets no gap. getAdapter must be non-null
        // here.
        if (orientation == HORIZONTAL && parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, spacing);
        } else if (orientation == VERTICAL && parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, spacing, 0);
        } else if (orientation == VERTICAL_AND_HORIZONTAL) {
            // Grid mode gives every item a right and bottom gap, including the last column and
            // row.
            outRect.set(0, 0, spacing, spacing);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The skip is by last visible child, not last adapter item, so the line under the
            // bottom visible row is also left out while more items follow.
            if (i == childCount - 1) continue;
            View view = parent.getChildAt(i);
            // Half the spacing centres the line in the gap: spacing 10 with bottom 200 draws at y
            // = 205.
            int top = view.getBottom() + spacing / 2;
            // The line spans the parent's full width, ignoring padding.
            canvas.drawLine(0, top, parent.getWidth(), top, paint);
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1) continue;
            View view = parent.getChildAt(i);
            int left = view.getRight() + spacing / 2;
            canvas.drawLine(left, 0, left, parent.getHeight(), paint);
        }
    }

    private void drawGridDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int right = view.getRight() + spacing / 2;
            int bottom = view.getBottom() + spacing / 2;
            // Extending the line a full spacing past the right edge carries it across the column
            // gap.
            canvas.drawLine(view.getLeft(), bottom, view.getRight() + spacing, bottom, paint);
            // The vertical line runs from the item's top to the middle of its bottom gap.
            canvas.drawLine(right, view.getTop(), right, bottom, paint);
        }
    }

}
