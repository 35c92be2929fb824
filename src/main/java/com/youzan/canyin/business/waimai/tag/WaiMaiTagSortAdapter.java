/*
 * Builds the rows of a sortable tag list: each row shows the tag's title and show-time text, hides
 * the arrow and shows the drag handle.
 */
package com.youzan.canyin.business.waimai.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;
import com.youzan.canyin.core.utils.ViewHolderUtil;

public class WaiMaiTagSortAdapter extends BaseArrayAdapter<WaiMaiTagEntity> {

    public WaiMaiTagSortAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; recycled rows are rebound in place.
        if (convertView == null) {
            convertView = mLayoutInflater.from(parent.getContext()).inflate(R.layout.item_waimai_tag, parent, false);
        }

        WaiMaiTagEntity item = getItem(position);

        TextView title = (TextView) ViewHolderUtil.getOrCreateHolderView(convertView, R.id.tag_name);
        title.setText(item.title);

        TextView subTitle = (TextView) ViewHolderUtil.getOrCreateHolderView(convertView, R.id.hint);
        subTitle.setText(item.getShowTime());

        // Both visibilities are set on every bind, so a recycled row never keeps a stale state.
        ViewHolderUtil.getOrCreateHolderView(convertView, R.id.item_arrow).setVisibility(View.GONE);
        ViewHolderUtil.getOrCreateHolderView(convertView, R.id.sort_drag_handler).setVisibility(View.VISIBLE);
        return convertView;
    }
}
