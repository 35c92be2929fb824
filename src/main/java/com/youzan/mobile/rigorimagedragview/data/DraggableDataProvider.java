/*
 * Abstract ordered store of grid cells that the grid adapter reads by position and edits by
 * moving, removing, appending, clearing or batch-inserting; positions are indices into that
 * ordered list.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 可拖拽 Grid 拖拽数据管理
 */

public abstract class DraggableDataProvider {

    public abstract List<DraggableData> getItems();
    public abstract int getCount();
    public abstract DraggableData getItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);
    public abstract void removeItemAt(int position);
    public abstract void removeItem(@NonNull DraggableData data);

    public abstract void clear();
    public abstract void addItem(@NonNull DraggableData data);
    public abstract void insertItems(int position, @NonNull List<DraggableData> items);
}
