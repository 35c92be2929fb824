/*
 * Binds coupon entities to list rows in a RecyclerView. createVHolder inflates the row and records
 * the context that bindCoupon later uses for strings and colours. For each position, showItemView
 * passes the entity to bindCoupon, which fills the texts and applies either disabled or normal
 * colours. It also routes row and share taps to an optional OnCouponClickListener.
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
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class CouponListAdapter extends TitanAdapter<CouponEntity> {

    /**
     * May be null, in which case rows and share buttons get no listeners.
     */
    private final OnCouponClickListener clickListener;
    /**
     * Set on the first createVHolder call. bindCoupon relies on it, so no row can be bound before
     * a holder has been created.
     */
    private Context context;

    public CouponListAdapter(OnCouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.coupon_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder itemHolder = (CouponViewHolder) holder;
        bindCoupon(itemHolder, mData.get(position));
    }

    @Override
    public long getAdapterItemId(int position) {
        // Item ids are the positions themselves, so an id follows its slot and not the coupon.
        return position;
    }

    private void bindCoupon(CouponViewHolder holder, final CouponEntity entity) {
        // The face value and the yuan suffix are joined directly. For example, a value of "10"
        // shows as "10" followed by the unit string.
        holder.faceValueText.setText(entity.getValue() + context.getString(R.string.yuan));
        if (entity.isAtLeast) {
            holder.conditionText.setText(String.format(context.getString(R.string.coupon_least_desc2), entity.getAtLeast()));
        } else {
            // The condition text is cleared explicitly because a recycled holder could still show
            // the condition of an earlier coupon.
            holder.conditionText.setText("");
        }
        holder.titleText.setText(entity.name);
        // Both counts are turned into strings before formatting, so the resource must use string
        // placeholders for them.
        String obtain = String.format(context.getString(R.string.coupon_obtain_number), String.valueOf(entity.totalFansTaked), String.valueOf(entity.totalTake));
        holder.obtainText.setText(obtain);
        String used = String.format(context.getString(R.string.coupon_used), entity.totalUsed);
        holder.usedText.setText(used);
        holder.scenesText.setText(String.format(context.getString(R.string.coupon_scenes), entity.getScenesStr(context)));
        // Only the text before the first space in startAt and endAt is shown. A value with no
        // space is shown in full, and a null value would throw.
        holder.startEndTimeText.setText(String.format(context.getString(R.string.coupon_start_end_time), entity.startAt.split(" ")[0], entity.endAt.split(" ")[0]));
        // An invalid coupon has every text greyed out and its share button hidden. The else branch
        // sets every colour back because holders are reused.
        if (entity.isInvalid()) {
            holder.faceValueText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.conditionText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.obtainText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.usedText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.scenesText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.startEndTimeText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_disable));
            holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.faceValueText.setTextColor(ContextCompat.getColor(context, R.color.coupon_face_value));
            holder.conditionText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_title));
            holder.obtainText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            holder.usedText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            holder.scenesText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            holder.startEndTimeText.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            holder.shareButton.setVisibility(View.VISIBLE);
            // The share listener is set only for valid coupons. A recycled holder may keep an
            // older listener, but its button is hidden while the row is invalid.
            if (clickListener != null) {
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onCouponShare(entity);
                    }
                });
            }
        }
        // The row listener is set for every coupon, valid or not, and it captures the entity bound
        // at this moment.
        if (clickListener != null) {
            holder.couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCouponClick(entity);
                }
            });
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    private static class CouponViewHolder extends RecyclerView.ViewHolder {
        View couponContainer;
        TextView faceValueText;
        TextView shareButton;
        TextView conditionText;
        TextView titleText;
        TextView obtainText;
        TextView usedText;
        TextView scenesText;
        TextView startEndTimeText;

        CouponViewHolder(View itemView) {
            super(itemView);
            couponContainer = ViewUtil.findView(itemView, R.id.coupon_container);
            faceValueText = ViewUtil.findView(itemView, R.id.coupon_face_value);
            shareButton = ViewUtil.findView(itemView, R.id.coupon_share);
            conditionText = ViewUtil.findView(itemView, R.id.coupon_condition);
            titleText = ViewUtil.findView(itemView, R.id.coupon_title);
            obtainText = ViewUtil.findView(itemView, R.id.coupon_obtain);
            usedText = ViewUtil.findView(itemView, R.id.coupon_used);
            scenesText = ViewUtil.findView(itemView, R.id.coupon_scenes);
            startEndTimeText = ViewUtil.findView(itemView, R.id.coupon_start_end_time);

        }
    }

    /**
     * Callbacks that receive the tapped coupon: one for the whole row and one for the share
     * button.
     */
    public interface OnCouponClickListener {
        void onCouponClick(CouponEntity coupon);

        void onCouponShare(CouponEntity coupon);
    }
}
