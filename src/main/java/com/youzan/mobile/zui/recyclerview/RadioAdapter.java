/*
 * Adapter behind RadioRecyclerView that renders a mixed list of RadioItem entries as separator
 * lines or checkable rows, keeping one checked position. Its package-visible fields are filled in
 * by RadioRecyclerView through setAdapter, setCheckedPosition and setItemBgColor. items has to be
 * non-null before the list is laid out, since getItemCount calls size() on it. A click on a row
 * reads the row's position back from its tag, makes it the checked position, rebinds every row and
 * then calls that item's own listener.
 */
package com.youzan.mobile.zui.recyclerview;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemButtonViewWithCheckState;

import java.util.List;

class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type for separators; rows use the default type returned by the superclass.
     */
    private static final int VIEW_TYPE_SEPARATE = 1001;

    List<RadioRecyclerView.RadioItem> items;
    int checkedPosition;
    @ColorRes int itemBgColor;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_SEPARATE:
                return new SeparateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_recycler_item_separate_layout, parent, false));
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_recycler_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        switch (h.getItemViewType()) {
            case VIEW_TYPE_SEPARATE:
                RadioRecyclerView.RadioSeparateLine line = (RadioRecyclerView.RadioSeparateLine) items.get(position);
                SeparateViewHolder holder = (SeparateViewHolder) h;
                // The separator's height comes from line.height in pixels, with full width.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, line.height);
                holder.separateLine.setLayoutParams(params);
                // A transparent color leaves the separator's existing background unchanged.
                if(line.backgroundColor != Color.TRANSPARENT){
                    holder.separateLine.setBackgroundColor(line.backgroundColor);
                }
                break;
            default:
                ViewHolder viewHolder = (ViewHolder) h;
                ItemButtonViewWithCheckState itemWithCheckBtn = viewHolder.itemButton;
                // 0 means no color resource was given. Otherwise the resource is resolved on every
                // bind and used as the checked-row background.
                if(itemBgColor != 0){
                    itemWithCheckBtn.setItemBgColorCheck(ContextCompat.getColor(itemWithCheckBtn.getContext(), itemBgColor));
                }
                RadioRecyclerView.RadioRecyclerItem item = (RadioRecyclerView.RadioRecyclerItem) items.get(position);
                itemWithCheckBtn.setTitle(item.title);
                // Empty or null hint and text are set to "", so a recycled row does not keep the
                // previous item's strings.
                if (!TextUtils.isEmpty(item.hint)) {
                    itemWithCheckBtn.setHint(item.hint);
                } else {
                    itemWithCheckBtn.setHint("");
                }
                if (!TextUtils.isEmpty(item.text)) {
                    itemWithCheckBtn.setText(item.text);
                } else {
                    itemWithCheckBtn.setText("");
                }
                TextView titleView = (TextView) itemWithCheckBtn.findViewById(R.id.title);
                TextView hint = (TextView) itemWithCheckBtn.findViewById(R.id.text_hint);
                // setTextSize(float) takes scaled pixels, so the hint is 12 sp.
                hint.setTextSize(12);
                // checkedPosition starts at 0, so the first entry shows checked unless a position
                // was set.
                itemWithCheckBtn.setCheckState(position == checkedPosition);
                // The tag carries the position for onClick, which parses it back from its string
                // form.
                itemWithCheckBtn.setTag(position);
                itemWithCheckBtn.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.get(position) instanceof RadioRecyclerView.RadioSeparateLine) {
            return VIEW_TYPE_SEPARATE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Only row clicks act; the listener is set only on rows.
        if (R.id.radio_recycler_item == view.getId()) {
            checkedPosition = Integer.parseInt(view.getTag().toString());
            // A full rebind clears the check mark on the previously checked row.
            notifyDataSetChanged();
            // The item's own listener runs after checkedPosition is updated, so it sees the new
            // selection.
            if (((RadioRecyclerView.RadioRecyclerItem) items.get(checkedPosition)).onItemClickListener != null) {
                ((RadioRecyclerView.RadioRecyclerItem) items.get(checkedPosition)).onItemClickListener.onItemClick((RadioRecyclerView.RadioRecyclerItem) items.get(checkedPosition));
            }
        }
    }

    private static class SeparateViewHolder extends RecyclerView.ViewHolder {
        View separateLine;

        SeparateViewHolder(View itemView) {
            super(itemView);
            separateLine = itemView.findViewById(R.id.separate);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ItemButtonViewWithCheckState itemButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row and the onClick id check both depend on the radio_recycler_item id.
            itemButton = (ItemButtonViewWithCheckState) itemView.findViewById(R.id.radio_recycler_item);
        }
    }
}
