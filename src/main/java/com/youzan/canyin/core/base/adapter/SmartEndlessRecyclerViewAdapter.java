/*
 * Recycler adapter helpers for removing rows by position and appending a page of items with
 * duplicates dropped.
 */
package com.youzan.canyin.core.base.adapter;

import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartEndlessRecyclerViewAdapter<T> extends TitanAdapter<T> {
    
    public void removeItems(List<Integer> itemIndexes) {
        // All items are looked up before any is removed, so earlier removals cannot shift the
        // later indexes; for [a, b, c] and indexes [0, 2], a and c are collected and [b] remains.
        List<T> items = new ArrayList<>();
        if (itemIndexes != null) {
            for (Integer index : itemIndexes) {
                items.add(getItem(index));
            }
        }
        for (T item : items) {
            remove(item);
        }
        onRemoveItems();
        notifyDataSetChanged();
    }


    protected void onRemoveItems(){}
    
    public void mergeList(List<T> moreList){

        if (moreList != null) {
            boolean needAdd;
            final List<T> validNewAppendList = new ArrayList<T>();
            for (T oneFromMoreList : moreList) {
                needAdd = true;
                // Each new item is checked with equals against every current item, so cost grows
                // with both list sizes. Duplicates within moreList itself are not dropped, because
                // they are compared only against the current list.
                for (int index = 0;index < getAdapterItemCount();index++) {
                    T oneFromList = getItem(index);
                    if (oneFromMoreList.equals(oneFromList)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    validNewAppendList.add(oneFromMoreList);
                }
            }
            // Runs even when every item was a duplicate, passing an empty list.
            addDataEnd(validNewAppendList);
        }

    }
}
