/*
 * Shows spinner items as fixed-width text rows and colours the row at selectedPosition
 * differently; setSelectedPosition changes that row and redraws.
 */
package com.youzan.canyin.business.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.common.view.CySpinner;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;
import com.youzan.canyin.core.utils.Res;

public class GoodsSpinnerAdapter extends BaseArrayAdapter<CySpinner.CyItem> {
    private int selectedPosition = 0;

    public GoodsSpinnerAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_goods_type, parent, false);
        }

        CySpinner.CyItem viewModel = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        // The width is 120 dp converted to pixels, so rows keep the same width on every screen
        // density.
        title.setWidth(Res.dpToPx(120.0));
        title.setText(viewModel.text);
        // The colour is set on every bind, both selected and not, so a recycled row never keeps
        // the highlight from an earlier item.
        title.setTextColor(getContext().getResources().getColor(position == selectedPosition ? R.color.title_filter_selected : R.color.title_filter));

        return convertView;
    }
}
