/*
 * RecyclerView adapter that shows a list of title/value string pairs. Each row is a new
 * TradeAnalysisDataItemView wrapped in an AutoViewHolder. Binding copies the pair at that position
 * into the view.
 */
package com.youzan.canyin.business.statistics.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youzan.canyin.business.statistics.view.TradeAnalysisDataItemView;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.AutoViewHolder;

public class TradeAnalysisDataAdapter extends TitanAdapter<TradeAnalysisDataAdapter.TradeAnalysisData> {
    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new AutoViewHolder(new TradeAnalysisDataItemView(viewGroup.getContext()));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder vHolder, int i) {
        TradeAnalysisDataItemView view = (TradeAnalysisDataItemView) vHolder.itemView;
        view.setValue(getData().get(i).value);
        view.setTitle(getData().get(i).title);
    }

    @Override
    public long getAdapterItemId(int i) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return i;
    }

    /**
     * Holder for one row; both strings are passed to the view unchanged.
     */
    public static class TradeAnalysisData {
        public String title;
        public String value;

        public TradeAnalysisData(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
