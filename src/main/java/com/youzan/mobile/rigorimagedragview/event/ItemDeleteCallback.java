package com.youzan.mobile.rigorimagedragview.event;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * Told when the delete button of a cell is tapped, with its position and item.
 */
public interface ItemDeleteCallback {
    /**
     * Only reports the tap; position and data identify the cell.
     */
    void onItemDelete(int position, DraggableData data);
}
