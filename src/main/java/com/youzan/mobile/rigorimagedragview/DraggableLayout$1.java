/*
 * Delete callback that removes the item at the given position from the layout's adapter, ignoring
 * the data argument; layout must be assigned before it fires.
 */
package com.youzan.mobile.rigorimagedragview;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;

class DraggableLayout$1 implements ItemDeleteCallback {
    DraggableLayout layout;

    @Override
    public void onItemDelete(int position, DraggableData data) {
        layout.adapter.removeItemAt(position);
    }
}
