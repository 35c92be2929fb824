/*
 * Lists order close reasons, one text row per CloseReasonEntity, with a divider under every row
 * except the last. Items come from the base adapter's mData.
 */
package com.youzan.canyin.business.orders.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.CloseReasonEntity;
import com.youzan.titan.TitanAdapter;

/**
 * Adapter of the close order reason list
 */

public class ReasonAdapter extends TitanAdapter<CloseReasonEntity> {

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_order_close_reason_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        CloseReasonEntity reason = mData.get(position);
        ((ViewHolder) holder).reasonText.setText(reason.strReason);
        ((ViewHolder) holder).divider.setVisibility(position == mData.size() - 1? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up the reason text and divider views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView reasonText;
        View divider;

        ViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.fragment_trades_close_reason_item_tv);
            divider = itemView.findViewById(R.id.fragment_trades_close_reason_item_line);
        }
    }

    /**
     * Returns 0 for every position, so no item has an id of its own.
     */
    @Override
    public long getAdapterItemId(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
