/*
 * Draws a horizontal divider under each visible child of a RecyclerView, using the divider
 * drawable and inset from the spacing decoration it extends. Each line spans the parent's padded
 * width. It is inset from the left unless the row, or the row right after it, has view type 20.
 */
package com.youzan.canyin.business.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.recyclerview.LinearSpacingItemDecoration;

public class CountryItemDecoration extends LinearSpacingItemDecoration {

    public CountryItemDecoration(Context context, int orientation, int dividerHeightRes, int dividerInsetRes) {
        super(context, orientation, dividerHeightRes, dividerInsetRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //此处仅简单实现了水平分隔线
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's bottom edge plus its bottom margin and current Y
            // translation, so it moves with rows while they animate.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();

            boolean noDividerInset = false;

            // Rows of type 20, and the row just above one, get full-width lines. With types 10,
            // 20, 10 at indexes 0 to 2, rows 0 and 1 get no inset and row 2 is inset. The i + 1
            // check keeps the last child from reading past childCount.
            if (20 == parent.getChildViewHolder(child).getItemViewType()
                    || (i + 1 < childCount && 20 == (parent.getChildViewHolder(parent.getChildAt(i + 1)).getItemViewType()))
                    ) {
                noDividerInset = true;
            }

            divider.setBounds(left + (noDividerInset ? 0 : dividerInset), top, right, bottom);
            divider.draw(c);
        }
    }
}
