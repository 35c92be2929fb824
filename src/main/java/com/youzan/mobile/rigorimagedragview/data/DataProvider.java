/*
 * Keeps grid cells in an ArrayList and implements each DraggableDataProvider operation with the
 * matching List call. Positions are plain list indices, and out-of-range ones throw
 * IndexOutOfBoundsException.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖拽 Grid 拖拽数据管理
 */

public class DataProvider extends DraggableDataProvider {

    private List<DraggableData> items = new ArrayList<>();

    @Override
    public List<DraggableData> getItems() {
        // Returns the backing list itself, so changes made through it alter the provider.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DraggableData getItem(int position) {
        return items.get(position);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // toPosition indexes the list after the removal: moving 0 to 2 in [A, B, C, D] gives [B,
        // C, A, D].
        final DraggableData item = items.remove(fromPosition);
        items.add(toPosition, item);
    }

    @Override
    public void removeItemAt(int position) {
        final DraggableData removedItem = items.remove(position);
    }

    @Override
    public void removeItem(@NonNull DraggableData data) {
        // Drops the first element equal to data; absent data leaves the list unchanged.
        items.remove(data);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void addItem(@NonNull DraggableData data) {
        items.add(data);
    }

    @Override
    public void insertItems(int position, @NonNull List<DraggableData> data) {
        items.addAll(position, data);
    }
}
