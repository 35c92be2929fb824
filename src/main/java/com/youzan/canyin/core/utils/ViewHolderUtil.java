/*
 * Caches a list item's child views in a SparseArray kept as the item view's tag, so findViewById
 * runs once per id; the tag must be null or already such an array.
 */
package com.youzan.canyin.core.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    public static <T extends View> T getOrCreateHolderView(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }

        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }

}
