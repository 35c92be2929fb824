/*
 * Adds spacing below each item from startPosition onward, and draws the divider drawable directly
 * under every visible child. Dividers on all but the last visible child start dividerInset pixels
 * in from the left padding. The drawn line takes the drawable's intrinsic height, independent of
 * spacing.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.R;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
    protected int startPosition;
    protected int spacing;
    protected Drawable divider;
    protected int dividerInset;

    public LinearSpacingItemDecoration(Context context, int spacing, int startPosition, int dividerInset) {
        Resources res = context.getResources();
        divider = res.getDrawable(R.drawable.divider_grey_light);
        this.spacing = spacing;
        this.startPosition = startPosition;
        this.dividerInset = dividerInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items before startPosition get no offset at all.
        if (parent.getChildAdapterPosition(view) >= startPosition) {
            outRect.bottom = spacing;
            // The first item also gets top spacing, which applies only when startPosition is 0 or
            // less.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps each divider under its child while the child is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + divider.getIntrinsicHeight();
            // The last visible child's divider spans the full width; with dividerInset 16 and no
            // padding, the others start at x = 16.
            int offset = i == childCount - 1 ? 0 : dividerInset;
            divider.setBounds(left + offset, top, right, bottom);
            divider.draw(c);
        }
    }
}
