/*
 * Binds coupon entities to rows of a gift bag list. showItemView passes each entity to bindItem,
 * which fills the title, the remaining stock, the state, the scenes and the date range. bindItem
 * takes its context from the row's own view, so no adapter state is shared between calls, and
 * bindState handles the state text and colour.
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
import com.youzan.canyin.business.plugin.common.constans.ScenesScope;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class GiftBagsListAdapter extends TitanAdapter<CouponEntity> {

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_giftbags_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, mData.get(position));
    }

    private void bindItem(ViewHolder holder, CouponEntity entity) {
        // The context comes from the holder's own view, so binding does not depend on a context
        // saved earlier.
        Context context = holder.itemView.getContext();
        String title;
        // With a minimum-spend condition the title format takes both the value and the threshold;
        // without one it takes only the value.
        if (entity.isAtLeast) {
            title = context.getString(R.string.activity_coupon_title, entity.getValue(), entity.getAtLeast());
        } else {
            title = context.getString(R.string.activity_coupon_title2, entity.getValue());
        }
        holder.titleText.setText(title);
        // A stock of 0 shows "no remain" in the error colour unless the coupon has ended. An ended
        // coupon with 0 stock shows the remain text with 0.
        if (entity.stock == 0 && !StringUtil.isEqual(entity.processType, "end")) {
            holder.remainText.setText(context.getString(R.string.paidreward_coupon_no_remain));
            holder.remainText.setTextColor(ContextCompat.getColor(context, R.color.item_error));
        } else {
            holder.remainText.setText(context.getString(R.string.paidreward_coupon_remain, entity.stock));
            holder.remainText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
        }
        bindState(holder.stateText, entity.processType);
        // Scene names come from ScenesScope for the entity's scenes and are inserted into the
        // scenes format string.
        String scenesText = context.getString(R.string.coupon_scenes, ScenesScope.getSceneNames(context, entity.getScenes()));
        holder.scenesText.setText(scenesText);
        // Unlike the other adapters, dates are formatted through DateUtil.formatToDate rather than
        // cut at the first space.
        String startText = DateUtil.formatToDate(entity.startAt);
        String endText = DateUtil.formatToDate(entity.endAt);
        holder.rangeTimeText.setText(String.format(context.getString(R.string.giftbags_start_end_time), startText, endText));
    }

    /**
     * Every call sets both the text and the colour, so a recycled row never keeps an older state.
     * An unknown state gives empty text in the detail colour, and only "end" uses the error
     * colour.
     */
    private void bindState(TextView text, String state) {
        String rst = "";
        int colorId = R.color.marketing_list_item_detail;
        if (StringUtil.isEqual(state, "on")) {
            rst = Res.getString(R.string.coupon_view_pager_title_ongoing);
        } else if (StringUtil.isEqual(state, "future")) {
            rst = Res.getString(R.string.coupon_view_pager_title_not_started);
        } else if (StringUtil.isEqual(state, "end")) {
            rst = Res.getString(R.string.paidreward_coupon_ended);
            colorId = R.color.item_error;
        }
        text.setText(rst);
        text.setTextColor(ContextCompat.getColor(text.getContext(), colorId));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView stateText;
        TextView remainText;
        TextView scenesText;
        TextView rangeTimeText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = ViewUtil.findView(itemView, R.id.giftbags_title);
            stateText = ViewUtil.findView(itemView, R.id.giftbags_state);
            remainText = ViewUtil.findView(itemView, R.id.giftbags_remain);
            scenesText = ViewUtil.findView(itemView, R.id.giftbags_scenes);
            rangeTimeText = ViewUtil.findView(itemView, R.id.giftbags_range_time);
        }
    }
}
