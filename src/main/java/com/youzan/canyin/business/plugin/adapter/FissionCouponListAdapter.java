/*
 * Binds fission coupon activities to list rows. Each row shows the activity's count, its date
 * range and its state, the attached promotion coupon's details when present, and a finish or
 * delete button. createVHolder records the context that bindCoupon later uses. getStateText
 * converts a coupon's process type into its label. Button taps go to a FissionCouponClickListener
 * that receives no entity.
 */
package com.youzan.canyin.business.plugin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.FissionCouponEntity;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class FissionCouponListAdapter extends TitanAdapter<FissionCouponEntity> {

    /**
     * Captured in createVHolder and used by every bind, so binding needs a holder to have been
     * created first.
     */
    private Context context;
    private FissionCouponClickListener clickListener;

    public FissionCouponListAdapter(@NonNull FissionCouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new FissionCouponViewHolder(LayoutInflater.from(context).inflate(R.layout.fission_cupon_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        FissionCouponViewHolder itemHolder = (FissionCouponViewHolder) holder;
        bindCoupon(itemHolder, mData.get(position));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }

    private void bindCoupon(FissionCouponViewHolder holder, final FissionCouponEntity entity) {
        holder.fissionCountText.setText(String.format(context.getString(R.string.fission_coupon_count), entity.quantity));
        // Both times are formatted to minute precision, and only the part before the first space
        // is kept for the date range.
        holder.fissionRangeTimeText.setText(String.format(context.getString(R.string.marketing_range_time), DateUtil.formatToMinute(entity.startTime).split(" ")[0], DateUtil.formatToMinute(entity.endTime).split(" ")[0]));
        // The checks run in order: ended first, then not yet started, and otherwise the activity
        // is treated as running. Each state has its own text colour.
        if (entity.isEnd()) {
            holder.fissionStateText.setText(R.string.activity_ended);
            holder.fissionStateText.setTextColor(ContextCompat.getColor(context, R.color.item_error));
        } else if (entity.isFuture()) {
            holder.fissionStateText.setText(R.string.activity_future);
            holder.fissionStateText.setTextColor(ContextCompat.getColor(context, R.color.item_text));
        } else {
            holder.fissionStateText.setText(R.string.activity_on);
            holder.fissionStateText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_highlight));
        }
        // When the promotion coupon is null, the title, remain, state, scenes and date views are
        // left unchanged, so they keep whatever the holder showed before.
        if (entity.promoCardInfo != null) {
            String title;
            if (entity.promoCardInfo.isAtLeast) {
                title = context.getString(R.string.activity_coupon_title, entity.promoCardInfo.getValue(), entity.promoCardInfo.getAtLeast());
            } else {
                title = context.getString(R.string.activity_coupon_title2, entity.promoCardInfo.getValue());
            }
            holder.titleText.setText(title);
            // A stock of 0 shows "no remain" in the error colour, unless the coupon has ended. For
            // example, stock 0 with processType "end" still shows the remain text with 0.
            if (entity.promoCardInfo.stock == 0 && !StringUtil.isEqual(entity.promoCardInfo.processType, "end")) {
                holder.remainText.setText(context.getString(R.string.paidreward_coupon_no_remain));
                holder.remainText.setTextColor(ContextCompat.getColor(context, R.color.item_error));
            } else {
                holder.remainText.setText(context.getString(R.string.paidreward_coupon_remain, entity.promoCardInfo.stock));
                holder.remainText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            }
            holder.couponStateText.setText(getStateText(entity.promoCardInfo.processType));
            // Only an ended coupon state uses the error colour. Every other value, including
            // unknown ones, uses the detail colour.
            if (StringUtil.isEqual(entity.promoCardInfo.processType, "end")) {
                holder.couponStateText.setTextColor(ContextCompat.getColor(context, R.color.item_error));
            } else {
                holder.couponStateText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            }

            String scenesStr = entity.promoCardInfo.getScenesStr(context);
            holder.scenesText.setText(context.getString(R.string.coupon_scenes, scenesStr));
            // Only the text before the first space in startAt and endAt is shown, the same way as
            // the activity dates above.
            holder.couponRangeTimeText.setText(String.format(context.getString(R.string.coupon_start_end_time), entity.promoCardInfo.startAt.split(" ")[0], entity.promoCardInfo.endAt.split(" ")[0]));
        }
        // A single listener serves both buttons and branches on the view id. Neither callback is
        // given the entity, so the receiver has to know which activity is meant.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.fission_coupon_finish) {
                    clickListener.onFinish();
                } else if (v.getId() == R.id.fission_coupon_delete) {
                    clickListener.onDelete();
                }
            }
        };
        holder.deleteButton.setOnClickListener(listener);
        holder.finishButton.setOnClickListener(listener);

        // A running activity can only be finished, so it shows finish. An ended or future one can
        // only be deleted, so it shows delete.
        if (entity.isOn()) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.finishButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps "on", "future" and "end" to their labels through Res. Any other value gives an empty
     * string.
     */
    public String getStateText(String state) {
        String rst = "";
        if (StringUtil.isEqual(state, "on")) {
            rst = Res.getString(R.string.coupon_view_pager_title_ongoing);
        } else if (StringUtil.isEqual(state, "future")) {
            rst = Res.getString(R.string.coupon_view_pager_title_not_started);
        } else if (StringUtil.isEqual(state, "end")) {
            rst = Res.getString(R.string.paidreward_coupon_ended);
        }
        return rst;
    }


    /**
     * Holds the activity-level views and the coupon-level views of one row, plus its two action
     * buttons.
     */
    private static class FissionCouponViewHolder extends RecyclerView.ViewHolder {
        TextView fissionStateText;
        TextView fissionCountText;
        TextView fissionRangeTimeText;

        TextView titleText;
        TextView couponStateText;
        TextView remainText;
        TextView scenesText;
        TextView couponRangeTimeText;

        Button finishButton;
        Button deleteButton;

        FissionCouponViewHolder(View itemView) {
            super(itemView);

            fissionStateText = ViewUtil.findView(itemView, R.id.fission_coupon_state);
            fissionCountText = ViewUtil.findView(itemView, R.id.fission_coupon_count);
            fissionRangeTimeText = ViewUtil.findView(itemView, R.id.fission_coupon_range_time);

            titleText = ViewUtil.findView(itemView, R.id.coupon_title);
            couponStateText = ViewUtil.findView(itemView, R.id.coupon_state);
            remainText = ViewUtil.findView(itemView, R.id.coupon_remain);
            scenesText = ViewUtil.findView(itemView, R.id.coupon_scenes);
            couponRangeTimeText = ViewUtil.findView(itemView, R.id.coupon_range_time);

            finishButton = ViewUtil.findView(itemView, R.id.fission_coupon_finish);
            deleteButton = ViewUtil.findView(itemView, R.id.fission_coupon_delete);


        }
    }

    /**
     * Tap callbacks for the two row buttons. They carry no data.
     */
    public interface FissionCouponClickListener {
        void onFinish();

        void onDelete();
    }
}
