/*
 * Keeps a checked position and a checked-row background color resource, and pushes them into a
 * RadioAdapter whether they are set before or after the adapter is attached. It also defines the
 * item model the adapter renders. RadioRecyclerItem is a row with title, hint, text and click
 * listener; RadioSeparateLine is a spacer with pixel height and color; both implement the
 * RadioItem marker.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RadioRecyclerView extends RecyclerView{

    private int checkedPosition;
    @ColorRes private int itemBgColor;
    /**
     * These flags tell an unset value from a real 0, so setAdapter only overwrites the adapter
     * fields the caller chose.
     */
    private boolean checkedPositionSet;
    private boolean itemBgColorSet;

    public RadioRecyclerView(Context context) {
        super(context);
    }

    public RadioRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a RadioAdapter receives the stored values; any other adapter is passed through
        // unchanged.
        if (adapter instanceof RadioAdapter) {
            final RadioAdapter radioAdapter = (RadioAdapter) adapter;
            if (checkedPositionSet) {
                radioAdapter.checkedPosition = checkedPosition;
            }
            if (itemBgColorSet) {
                radioAdapter.itemBgColor = itemBgColor;
            }
        }
        super.setAdapter(adapter);
    }

    protected RadioRecyclerView() {
        super(null);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        this.checkedPositionSet = true;
        // The cast expects a RadioAdapter; any other attached adapter throws ClassCastException
        // here.
        final RadioAdapter adapter = (RadioAdapter) getAdapter();
        if(adapter != null){
            adapter.checkedPosition = checkedPosition;
            // A full rebind clears the old check mark.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a color resource id, not a color value; the adapter resolves it with ContextCompat at
     * bind time.
     */
    public void setItemBgColor(@ColorRes int itemBgColor){
        final RadioAdapter adapter = (RadioAdapter) getAdapter();
        if(adapter != null){
            adapter.itemBgColor = itemBgColor;
            adapter.notifyDataSetChanged();
        }
        this.itemBgColor = itemBgColor;
        this.itemBgColorSet = true;
    }

    public interface RadioItem {
    }

    public static class RadioRecyclerItem implements RadioItem {
        public String text;
        public String hint;
        public String title;
        public OnRadioItemClickListener onItemClickListener;
    }

    public static class RadioSeparateLine implements RadioItem {
        public int height;
        /**
         * Transparent keeps the separator's existing background.
         */
        @ColorInt public int backgroundColor;
    }

    public interface OnRadioItemClickListener {
        public void onItemClick(RadioRecyclerView.RadioRecyclerItem item);
    }
}
