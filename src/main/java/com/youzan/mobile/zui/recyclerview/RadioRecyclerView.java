package com.youzan.mobile.zui.recyclerview;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;

public class RadioRecyclerView extends RecyclerView{

    private int checkedPosition;
    @ColorRes private int itemBgColor;

    /**
     * Passes a null Context to RecyclerView.
     */
    protected RadioRecyclerView() {
        super(null);
    }

    /**
     * The position is kept here and also pushed to the adapter when one is attached.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        final RadioAdapter adapter = (RadioAdapter) getAdapter();
        if(adapter != null){
            adapter.checkedPosition = checkedPosition;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a color resource id, not a color value; the adapter resolves it when binding.
     */
    public void setItemBgColor(@ColorRes int itemBgColor){
        final RadioAdapter adapter = (RadioAdapter) getAdapter();
        if(adapter != null){
            adapter.itemBgColor = itemBgColor;
            adapter.notifyDataSetChanged();
        }
        this.itemBgColor = itemBgColor;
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
        @ColorInt public int backgroundColor;
    }

    public interface OnRadioItemClickListener {
        public void onItemClick(RadioRecyclerView.RadioRecyclerItem item);
    }
}
