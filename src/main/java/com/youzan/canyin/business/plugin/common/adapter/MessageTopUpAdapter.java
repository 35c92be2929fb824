/*
 * Lists message top-up packages, each row showing a message count and a price filled into string
 * resources. The context used for those strings is taken from the parent when a holder is created.
 */
package com.youzan.canyin.business.plugin.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.MessageTopUpEntity;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class MessageTopUpAdapter extends TitanAdapter<MessageTopUpEntity> {

    /**
     * Set in createVHolder; RecyclerView creates a holder before binding it, so showItemView can
     * rely on this being set.
     */
    private Context context;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R
                .layout.message_service_top_up_info_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The num field and the getPrice result are each placed into a string resource through
        // getString, so how they read depends on that resource's placeholders.
        viewHolder.numText.setText(context.getString(R.string.marketing_message_top_up_strip,
                mData.get(position).num));
        viewHolder.priceText.setText(context.getString(R.string
                .marketing_message_service_message_price, mData.get(position).getPrice()));
    }

    @Override
    public long getAdapterItemId(int i) {
        return 0;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView priceText;

        ViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) ViewUtil.findViewSafe(itemView, R.id.message_num);
            priceText = (TextView) ViewUtil.findViewSafe(itemView, R.id.price);
        }
    }
}
