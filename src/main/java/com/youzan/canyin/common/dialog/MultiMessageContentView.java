/*
 * Rebuilds its children from a list, adding one MessageItemView for each entity in list order.
 */
package com.youzan.canyin.common.dialog;

import android.widget.LinearLayout;

import java.util.List;

public class MultiMessageContentView extends LinearLayout {


    public void setItems(List<ItemEntity> items) {
        // Clearing first makes repeated calls replace rows instead of appending; a null list
        // leaves the view empty, and a null entry still adds a hidden row.
        removeAllViews();
        if (items != null) {
            for (ItemEntity itemEntity : items) {
                MessageItemView messageItemView = new MessageItemView(getContext());
                messageItemView.bindEntity(itemEntity);
                addView(messageItemView);
            }
        }
    }

    protected MultiMessageContentView() {
        super(null);
    }

    public static class ItemEntity {
        public int titleResId;
        public int contentResId;
    }

}
