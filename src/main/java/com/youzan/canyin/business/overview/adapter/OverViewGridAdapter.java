/*
 * Fills a RecyclerView grid of navigation cells from GridItemEntity data, laid out three cells per
 * row as isInLastRow assumes. createVHolder inflates each cell, sets its height to a third of the
 * screen width, and stores its divider views and NavItemView in a ViewHolder. showItemView then
 * binds the item at that position: it hides the bottom divider for cells in the final row and
 * passes null to the NavItemView when an item lacks a drawable or title id.
 */
package com.youzan.canyin.business.overview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.entity.GridItemEntity;
import com.youzan.canyin.business.overview.view.NavItemView;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class OverViewGridAdapter extends TitanAdapter<GridItemEntity> {

    private Context context;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.nav_item, parent, false);
        // The cast holds only when the parent RecyclerView uses a GridLayoutManager, because
        // inflating against the parent takes the layout params from its layout manager; any other
        // manager throws ClassCastException here.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // For example, a screen 1080 px wide gives cells 360 px high.
        layoutParams.height = ViewUtil.getScreenWidth(parent.getContext()) / 3;
        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, mData.get(position), position);
    }

    @Override
    public long getAdapterItemId(int position) {
        // Ids follow the position, not the item, so a cell keeps its id when different data lands
        // at that position.
        return position;
    }

    private void bindItemView(ViewHolder holder, GridItemEntity ite, int position) {
        holder.rightLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(isInLastRow(position) ? View.GONE : View.VISIBLE);
        // A null item, or one whose drawableId or titleId is 0, binds null, so NavItemView never
        // gets an entity missing either resource id.
        if (ite == null || ite.drawableId == 0 || ite.titleId == 0) {
            holder.navItem.setData(null);
        } else {
            holder.navItem.setData(ite);
        }
    }

    private boolean isInLastRow(int position) {
        int size = getData() != null ? getData().size() : 0;
        // Rounds the position up to the end of its row of three and checks whether the list ends
        // by then. With 7 items, position 6 gives 9 and 7 <= 9, so it is in the last row; position
        // 3 gives 6 and 7 > 6, so it is not. With no data, size is 0 and every position counts as
        // last.
        return size <= (position / 3 + 1) * 3;
    }

    /**
     * Looks up the views once per inflated cell, so binding only sets visibility and data.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View rightLine;
        View bottomLine;
        NavItemView navItem;

        public ViewHolder(View itemView) {
            super(itemView);
            rightLine = ViewUtil.findViewSafe(itemView, R.id.nav_grid_item_right_line);
            bottomLine = ViewUtil.findViewSafe(itemView, R.id.nav_grid_item_bottom_line);
            navItem = (NavItemView) ViewUtil.findViewSafe(itemView, R.id.nav_item);
        }
    }
}
