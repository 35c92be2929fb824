/*
 * Draws a divider under each visible RecyclerView child across the parent's padded width, indented
 * by the inherited dividerInset except near the end of a run. The vertical position adds the
 * child's bottom margin and translation, so dividers move with animated items.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.recyclerview.LinearSpacingItemDecoration;

public class TableItemDecoration extends LinearSpacingItemDecoration{

    public TableItemDecoration(Context context, int divider, int dividerInset, int offsetItemCount) {
        super(context, divider, dividerInset, offsetItemCount);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + divider.getIntrinsicHeight();

            /* 结尾项、结尾项之前的项以及最后一项的分割线不缩进 */
            boolean isLastItem =
                    (parent.getChildViewHolder(child).getItemViewType() == 10)
                            || ((i + 1) < childCount
                            && parent.getChildViewHolder(parent.getChildAt(i + 1)).getItemViewType() == 10)
                            || (i + 1 == childCount);
            // An item of view type 10, the item right before one, and the last attached child get
            // no inset; with paddingLeft 16 and dividerInset 48, other dividers start at 64 and
            // these at 16.
            int realLeft = (isLastItem ? 0 : dividerInset) + left;
            divider.setBounds(realLeft, top, right, bottom);
            divider.draw(c);
        }
    }
}
