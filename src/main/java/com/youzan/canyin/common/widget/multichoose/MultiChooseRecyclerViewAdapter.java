/*
 * Endless list adapter that records check marks by adapter position in a map that holds only
 * checked entries. Callers toggle marks with setItemChecked or setAllChecked and read them back
 * with checkItemChecked, getCheckPos and getCheckedCount. Each insert path shifts the stored
 * positions so the marks stay on the same items, and clearing the data drops every mark.
 */
package com.youzan.canyin.common.widget.multichoose;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.common.view.SimpleViewHolder;
import com.youzan.canyin.core.base.adapter.SmartEndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiChooseRecyclerViewAdapter<T> extends SmartEndlessRecyclerViewAdapter<T> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MULTI = 1;

    protected int mMultiEditMode = MODE_NORMAL;
    /**
     * Keys are adapter positions and every stored value is true, because unchecking removes the
     * key instead of storing false.
     */
    private HashMap<Integer, Boolean> mItemCheckedMap = new HashMap<>();

    public void setMultiEditMode(int mode) {
        this.mMultiEditMode = mode;
        // Rebinding every row lets item views pick up the new mode.
        notifyDataSetChanged();
    }

    public boolean isMultiEditMode() {
        return mMultiEditMode == MODE_MULTI;
    }

    public abstract View createItemView(ViewGroup parent, int itemType);

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(createItemView(parent, viewType));
    }

    @Override
    public long getAdapterItemId(int position) {
        // Ids follow position rather than item identity, so an item's id changes when data is
        // inserted above it.
        return position;
    }

    public List<T> getList() {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            list.add(getItem(i));
        }
        return list;
    }

    public List<Integer> getCheckPos() {
        List<Integer> list = new ArrayList<>();
        // Scans positions up to getAdapterItemCount, so the result comes back in ascending
        // position order.
        for (int i = 0; i < getAdapterItemCount(); i++) {
            if (checkItemChecked(i)) {
                list.add(i);
            }
        }
        return list;
    }

    public void clearCheck() {
        mItemCheckedMap.clear();
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        // Counts keys; only checked positions are stored in the map.
        return mItemCheckedMap.size();
    }

    public void setItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            mItemCheckedMap.put(position, isChecked);
        } else if (mItemCheckedMap.containsKey(position)) {
            mItemCheckedMap.remove(position);
        }
        notifyDataSetChanged();
    }

    public boolean checkItemChecked(int position) {
        if (mItemCheckedMap.containsKey(position)) {
            // Absent positions read as unchecked.
            return mItemCheckedMap.get(position);
        } else {
            return false;
        }
    }

    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < getItemCount(); i++) {
            // Removes keys when clearing so that getCheckedCount stays accurate.
            if (isChecked) {
                mItemCheckedMap.put(i, true);
            } else {
                mItemCheckedMap.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(T data, int position) {
        // move the check marks at or after the insert position one step down
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (Map.Entry<Integer, Boolean> pair : mItemCheckedMap.entrySet()) {
            int key = pair.getKey();
            // For example, with {0, 2} checked, inserting at position 2 gives {0, 3}: the old item
            // 2 moves to 3 and position 0 is untouched.
            map.put(key >= position ? key + 1 : key, pair.getValue());
        }
        mItemCheckedMap = map;
        // The keys are shifted before the superclass inserts, so the map already matches the new
        // positions when the insert is applied.
        super.addData(data, position);
    }

    @Override
    public void addDataTop(List<T> data) {
        super.addDataTop(data);
        if (data != null) {
            // A null list inserts nothing, so the marks are not shifted.
            insertTop(data.size());
        }
    }

    @Override
    public void addDataTop(T data) {
        super.addDataTop(data);
        insertTop(1);
    }

    private void insertTop(int span) {
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (Map.Entry<Integer, Boolean> pair : mItemCheckedMap.entrySet()) {
            // For example, adding 3 items on top turns {0, 4} into {3, 7}.
            map.put(pair.getKey() + span, pair.getValue());
        }
        mItemCheckedMap = new HashMap<Integer, Boolean>(map);
    }

    @Override
    public void clearData() {
        super.clearData();
        // Positions have no meaning once the data is gone, so the marks are dropped together with
        // the items.
        mItemCheckedMap.clear();
    }
}
