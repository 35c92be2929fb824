/*
 * Base view holder whose setItemVisible hides or shows a row. It toggles visibility and sizes the
 * layout to 0 × 0 when hidden, so a hidden row takes no space in the list. Showing resets height
 * to WRAP_CONTENT and width to MATCH_PARENT, replacing any earlier sizes. itemView must carry
 * RecyclerView.LayoutParams for the cast to hold.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ZanViewHolder extends RecyclerView.ViewHolder {
    public ZanViewHolder(View itemView) {
        super(itemView);
    }
    public void setItemVisible(boolean visible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView
                .getLayoutParams();
        if (visible) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        // Reassigning the params requests a new layout, so the size change takes effect.
        itemView.setLayoutParams(param);
    }

}
