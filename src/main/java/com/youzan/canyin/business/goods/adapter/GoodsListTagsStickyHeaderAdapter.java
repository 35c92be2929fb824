/*
 * Backs a sticky-header list of goods ids grouped under tag headers. Each row's long id is
 * resolved to a GoodsEntity through the tag-match data manager and drawn as cover, title and
 * price. Each header is resolved from a per-position tag id to a CyTagEntity title. getHeaderId
 * and getHeaderView both read headerIds by row position, so that map needs an entry for every row.
 * Consecutive rows that share a header id are drawn by the sticky-header list under one header.
 */
package com.youzan.canyin.business.goods.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.youzan.canyin.business.goods.GoodsTagMatchDataManager;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.CyTagEntity;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.view.GoodsCoverView;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;
import com.youzan.canyin.core.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GoodsListTagsStickyHeaderAdapter extends BaseArrayAdapter<Long> implements StickyListHeadersAdapter{

    /**
     * Kept alongside the base adapter's own data; clear() empties both.
     */
    private List<Long> items = new ArrayList<Long>();
    private HashMap<Integer, Long> headerIds;
    private onItemOpButtonClickListener opButtonClickListener;
    private GoodsTagMatchDataManager tagMatchDataManager;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is given, so rows are reused while scrolling.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_simple_goods,
                    parent, false);
        }
        // The id must resolve to goods, because title and price are read from the result without a
        // null check.
        GoodsEntity goodsEntity = tagMatchDataManager.findGoods(getItem(position).longValue());
        GoodsCoverView coverView = ViewHolderUtil.getOrCreateHolderView(convertView, R.id.goods_cover);
        coverView.bindGoods(goodsEntity);

        TextView titleView = ViewHolderUtil.getOrCreateHolderView(convertView, R.id.title);
        titleView.setText(goodsEntity.title);

        TextView priceView = ViewHolderUtil.getOrCreateHolderView(convertView, R.id.price);
        priceView.setText(goodsEntity.getFormatPrice());

        final ImageButton opButton = ViewHolderUtil.getOrCreateHolderView(convertView,R.id.operate_goods_button);

        // The click listener captures this call's position, so it is reattached on each bind to
        // report the row now shown.
        if (opButtonClickListener != null) {
            opButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opButtonClickListener.onOpButtonClick(opButton,position);
                }
            });
        }

        return convertView;
    }


    @Override
    public void clear() {
        super.clear();
        items.clear();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_header_tag, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // header shows the title of the tag this position belongs to
        long headerId = headerIds.get(position);
        CyTagEntity cyTagEntity = tagMatchDataManager.findTag(headerId);
        // An unknown tag leaves the header's current text in place.
        if (cyTagEntity != null){
            holder.title.setText(cyTagEntity.title);
        }

        return convertView;
    }

    /**
     * The stored Long is unboxed, so a position missing from headerIds throws instead of returning
     * an id.
     */
    @Override
    public long getHeaderId(int position) {
        return headerIds.get(position);
    }

    protected GoodsListTagsStickyHeaderAdapter(){
        super(null);
    }

    class HeaderViewHolder {
        TextView title;
    }

    public interface onItemOpButtonClickListener{
        void onOpButtonClick(View opBtn,int position);
    }


}
