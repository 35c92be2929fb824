/*
 * Reserves R.dimen.divider pixels below every item and draws the divider drawable in that gap. The
 * divider is drawn under each visible child except the last. The line height comes from the same
 * dimension as the offset, so the drawing fills the reserved gap exactly.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.R;

public class RadioLinearLayoutDivider extends RecyclerView.ItemDecoration {

    protected Drawable divider;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping one short leaves no line under the last visible child, though its gap is still
        // reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            Context context = parent.getContext();
            // The divider's height comes from the dimension resource, not the drawable, so it
            // matches the offset set in getItemOffsets.
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.divider);
            int bottom = top + dimensionPixelSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        // Every item, including the last, gets the bottom gap.
        outRect.set(0, 0, 0, resources.getDimensionPixelSize(R.dimen.divider));
    }
}
