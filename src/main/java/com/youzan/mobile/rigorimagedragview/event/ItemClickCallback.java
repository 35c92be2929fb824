package com.youzan.mobile.rigorimagedragview.event;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * Told when a cell of the grid is tapped, with its position and item.
 */
public interface ItemClickCallback {
    /**
     * position is the cell's index in the grid, and data is its item.
     */
    void onItemClick(int position, DraggableData data);
}
