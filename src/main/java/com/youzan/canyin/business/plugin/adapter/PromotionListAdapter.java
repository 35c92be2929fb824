/*
 * Renders full-reduction promotions as RecyclerView rows. createVHolder stores the parent's
 * Context, and bindItemView reads it to fill in the first preferential's rule, the date range and
 * a status. The status is worked out by comparing the start and end times with the current time,
 * and rows that have ended are drawn in the disabled colour.
 */
package com.youzan.canyin.business.plugin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.MeetEntity;
import com.youzan.canyin.business.plugin.common.model.Preferential;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class PromotionListAdapter extends TitanAdapter<MeetEntity> {

    /**
     * Assigned in createVHolder; bindItemView needs it to have been set.
     */
    private Context mContext;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        return new PromotionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.promotion_list_item, viewGroup, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemView((PromotionViewHolder) viewHolder, mData.get(i));
    }

    @Override
    public long getAdapterItemId(int i) {
        // The id equals the position, not anything tied to the entity.
        return i;
    }

    private void bindItemView(PromotionViewHolder holder, MeetEntity meetEntity) {
        holder.title.setText(R.string.promotion2);
        String conditions = "";
        String method = "";
        // Only the first preferential is shown; an empty list leaves both condition and method as
        // empty strings.
        if (meetEntity.preferentials.size() > 0){
            Preferential preferential = meetEntity.preferentials.get(0);
            conditions = String.format(mContext.getString(R.string.promotion_rewards_rule_title), preferential.getMeet());
            // Postage text is followed by two spaces and then the cash text, so a rule with both
            // shows both, and one with neither shows an empty method.
            if (preferential.postFree){
                method += mContext.getString(R.string.promotion_rewards_rule_postage_fee) + "  ";
            }
            if (preferential.cash > 0){
                method += String.format(mContext.getString(R.string.promotion_rewards_rule_return_money), preferential.getCash());
            }
        }
        holder.condition.setText(String.format(mContext.getString(R.string.promotion_condition), conditions));
        holder.method.setText(String.format(mContext.getString(R.string.promotion_method), method));
        holder.rangeTime.setText(String.format(mContext.getString(R.string.promotion_range_time),
                DateUtil.formatToDate(meetEntity.startTime).split(" ")[0], DateUtil.formatToDate(meetEntity.endTime).split(" ")[0]));
        // Both times are parsed with the "yyyy-MM-dd HH:mm" pattern. If endTime has passed the row
        // shows ended; otherwise a passed startTime means going, and anything else means not
        // started. Each branch sets all the text colours, so a reused holder never keeps another
        // row's grey.
        if (DateUtil.isBeforeNow(meetEntity.endTime, "yyyy-MM-dd HH:mm")) {
            holder.state.setText(R.string.ended);
            holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_disable));
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_disable));
            holder.condition.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_disable));
            holder.method.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_disable));
            holder.rangeTime.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_disable));
        } else {
            if (DateUtil.isBeforeNow(meetEntity.startTime, "yyyy-MM-dd HH:mm")) {
                holder.state.setText(R.string.going);
                holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_highlight));
            } else {
                holder.state.setText(R.string.not_start);
                holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_highlight));
            }
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_title));
            holder.condition.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_detail));
            holder.method.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_detail));
            holder.rangeTime.setTextColor(ContextCompat.getColor(mContext, R.color.marketing_list_item_detail));
        }
    }


    private static class PromotionViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView state;
        TextView condition;
        TextView method;
        TextView rangeTime;

        PromotionViewHolder(View itemView) {
            super(itemView);
            title = ViewUtil.findViewSafe(itemView, R.id.promotion_title);
            state = ViewUtil.findViewSafe(itemView, R.id.promotion_state);
            condition = ViewUtil.findViewSafe(itemView, R.id.promotion_condition);
            method = ViewUtil.findViewSafe(itemView, R.id.promotion_method);
            rangeTime = ViewUtil.findViewSafe(itemView, R.id.promotion_range_time);
        }
    }
}
