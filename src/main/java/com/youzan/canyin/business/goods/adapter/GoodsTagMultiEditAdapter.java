/*
 * Lists goods tags with their name and item count in one of two modes. In MODE_GO_EDIT a row shows
 * an arrow, and a tap calls onItemClick. In MODE_CHECKING a row shows a checkbox and a drag
 * handle, and a tap toggles the row's stored check state in the base multi-select adapter. setMode
 * clears every check on each switch.
 */
package com.youzan.canyin.business.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.core.base.adapter.BaseMultiSelectArrayAdapter;
import com.youzan.canyin.core.utils.ViewHolderUtil;

/**
 * 商品多标签操作的Adapter
 *
 */

public class GoodsTagMultiEditAdapter extends BaseMultiSelectArrayAdapter<GoodsTagEntity> {

    private int mode;

    /**
     * Any mode value other than these two hides the arrow and shows the checkbox but not the drag
     * handle, and taps take the toggle branch.
     */
    final static int MODE_GO_EDIT = 0;
    final static int MODE_CHECKING = 1;

    public GoodsTagMultiEditAdapter(Context context) {
        super(context);
        mode = MODE_GO_EDIT;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Clearing here means each checking session starts with nothing checked, and checks made
        // in it are dropped when the mode changes.
        clearCheck();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_manager, parent, false);
        }

        final CheckBox checkBox = ViewHolderUtil.getOrCreateHolderView(contentView, R.id.check_box);
        checkBox.setVisibility(mode == MODE_GO_EDIT ? View.GONE : View.VISIBLE);
        // The checkbox is loaded from the stored state on every bind, so a recycled row shows its
        // new item's check state.
        checkBox.setChecked(checkItemChecked(position));

        TextView tagName = ViewHolderUtil.getOrCreateHolderView(contentView, R.id.tag_name);
        tagName.setText(getItem(position).title);

        TextView itemNum = ViewHolderUtil.getOrCreateHolderView(contentView, R.id.item_num);
        itemNum.setText(String.valueOf(getItem(position).itemNum));

        View itemArrow = ViewHolderUtil.getOrCreateHolderView(contentView, R.id.item_arrow);
        itemArrow.setVisibility(mode == MODE_GO_EDIT ? View.VISIBLE : View.GONE);

        View sortHandler = ViewHolderUtil.getOrCreateHolderView(contentView, R.id.sort_drag_handler);
        sortHandler.setVisibility(mode == MODE_CHECKING ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind so that it captures this bind's position and
        // checkbox; a recycled row then acts on the item it now shows.
        contentView.findViewById(R.id.click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_GO_EDIT) {
                    onItemClick(position);
                } else {
                    // Both lines read the box before it changes, so the stored state and the box
                    // flip together. For example, an unchecked box stores true and then becomes
                    // checked.
                    setItemChecked(position, !checkBox.isChecked());
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });

        return contentView;
    }

    /**
     * This method is empty here, so a tap in MODE_GO_EDIT does nothing unless a subclass overrides
     * it.
     */
    protected void onItemClick(int position) {

    }
}
