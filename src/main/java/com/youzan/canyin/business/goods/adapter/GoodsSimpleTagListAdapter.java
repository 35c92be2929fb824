/*
 * Shows a list of tag ids, looks up each id's title through the shared GoodsTagMatchDataManager,
 * and marks one row as selected. The constructor records each id's index, and setSelectedPosition
 * moves the mark and redraws the list.
 */
package com.youzan.canyin.business.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.goods.GoodsTagMatchDataManager;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.CyTagEntity;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 总的标签列表的适配器
 */
public class GoodsSimpleTagListAdapter extends BaseArrayAdapter<Long> {

    private int selectedPosition = 0;
    /**
     * Maps each tag id to its index in the constructor's list; if an id appears twice, the later
     * index overwrites the earlier one.
     */
    private HashMap<Long, Integer> itemPositions = new HashMap<>();
    private GoodsTagMatchDataManager tagMatchDataManager;

    public GoodsSimpleTagListAdapter(Context context, List<Long> ids) {
        // The adapter is given a new ArrayList built from ids rather than the caller's list object
        // itself.
        super(context, new ArrayList<>(ids));
        for (int i = 0; i < ids.size(); i++) {
            itemPositions.put(ids.get(i), i);
        }
        tagMatchDataManager = GoodsTagMatchDataManager.getInstance();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_simple_tag, parent, false);
        }

        // bind data
        CyTagEntity tag = tagMatchDataManager.findTag(getItem(position));
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(tag.title);
        // The title's selected state and the indicator are both reset on every bind, because a
        // recycled row may still show the mark from the item it held before.
        titleView.setSelected(selectedPosition == position);

        ImageView checkInView = (ImageView) convertView.findViewById(R.id.selected_indicator);
        checkInView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
