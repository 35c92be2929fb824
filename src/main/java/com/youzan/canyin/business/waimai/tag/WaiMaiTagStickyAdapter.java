/*
 * Supplies rows and section headers for a tag list grouped by visibility, through the
 * StickyListHeaders adapter contract. getHeaderId puts each tag in one of two groups based on its
 * showType. getHeaderView then reuses a holder to title that group's header. Rows show the tag's
 * title and show-time text with the drag handle hidden.
 */
package com.youzan.canyin.business.waimai.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;
import com.youzan.canyin.core.utils.ViewHolderUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WaiMaiTagStickyAdapter extends BaseArrayAdapter<WaiMaiTagEntity> implements StickyListHeadersAdapter {
    /**
     * Header ids: 0 groups tags that are shown at some time, 1 groups tags that are never shown.
     */
    private final long showHeaderId = 0;
    private final long notShowHeaderId =1;

    public WaiMaiTagStickyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header stores its holder as the view tag, so reused headers skip findViewById.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_header_tag, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        long headerId = getHeaderId(position);
        if (headerId == showHeaderId){
            holder.titleView.setText(R.string.wm_title_tag_show);
        } else if (headerId == notShowHeaderId){
            holder.titleView.setText(R.string.wm_title_tag_not_show);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Only showType 0 maps to the not-shown header; 1, 2 or any other value falls into the
        // shown group, so all-day and custom tags share one header.
        int showType = getItem(position).showType;
        return showType == 0 ? notShowHeaderId : showHeaderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.from(parent.getContext()).inflate(R.layout.item_waimai_tag, parent, false);
        }

        WaiMaiTagEntity item = getItem(position);

        TextView title = (TextView) ViewHolderUtil.getOrCreateHolderView(convertView, R.id.tag_name);
        title.setText(item.title);

        TextView subTitle = (TextView) ViewHolderUtil.getOrCreateHolderView(convertView, R.id.hint);
        subTitle.setText(item.getShowTime());

        ViewHolderUtil.getOrCreateHolderView(convertView, R.id.sort_drag_handler).setVisibility(View.GONE);
        return convertView;
    }

    class HeaderViewHolder {
        TextView titleView;
    }
}
