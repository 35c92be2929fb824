/*
 * Renders paid-reward activities as RecyclerView rows. createVHolder inflates the row and stores
 * the parent's Context, showItemView passes the entity at that position to bindItemView, and
 * bindItemView fills in the condition, scenes, date range, status and optional coupon block. It
 * also wires the finish and delete buttons to the listener given to the constructor. bindItemView
 * reads the stored context, so it depends on createVHolder having run first; getStatusText turns a
 * coupon's processType into its label.
 */
package com.youzan.canyin.business.plugin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.PaidRewardEntity;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class PaidRewardListAdapter extends TitanAdapter<PaidRewardEntity>{

    /**
     * Null until the first createVHolder call; bindItemView formats every string and colour
     * through it.
     */
    private Context context;
    /**
     * Shared by all rows; its callbacks receive no position or entity, so they don't say which row
     * was tapped.
     */
    private PaidRewardClickListener clickListener;

    public PaidRewardListAdapter(@NonNull PaidRewardClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        // Stored here because bindItemView has no other Context source.
        this.context = viewGroup.getContext();
        return new PaidRewardViewHolder(LayoutInflater.from(context).inflate(R.layout.paid_reward_list_item, viewGroup, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemView((PaidRewardViewHolder) viewHolder, mData.get(i));
    }

    @Override
    public long getAdapterItemId(int i) {
        // The id is just the position, so it doesn't follow an entity when the list order changes.
        return i;
    }

    private void bindItemView(PaidRewardViewHolder holder, PaidRewardEntity paidRewardEntity) {
        // Stays empty when meetCondition is neither 1 nor 2, and the condition line then formats
        // an empty string.
        String conditions = "";

        // With meetCondition 1 and meet 0, the fixed conditions_3 text is used, while a nonzero
        // meet goes through the order template. With meetCondition 2, the goods template needs a
        // non-null goodsDetail.
        if (1 == paidRewardEntity.meetCondition) {
            conditions = 0 != paidRewardEntity.meet ? String.format(
                    context.getString(R.string.paidreward_conditions_order), paidRewardEntity.getMeet()) :
                    context.getString(R.string.paidreward_conditions_3);
        } else if (2 == paidRewardEntity.meetCondition) {
            conditions = String.format(context.getString(R.string.paidreward_conditions_goods), paidRewardEntity.goodsDetail.title);
        }
        holder.condition.setText(String.format(context.getString(R.string.paidreward_conditions2), conditions));

        // Builds the scene list with "、" between entries; a separator goes in only when text is
        // already present, so supporting waimai and qrcode gives "waimai、qrcode" and supporting
        // none gives an empty string.
        StringBuilder sb = new StringBuilder();

        if (paidRewardEntity.supportWaimai()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("、");
            }
            sb.append(context.getString(R.string.plugin_scene_waimai));
        }
        if (paidRewardEntity.supportEatin()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("、");
            }
            sb.append(context.getString(R.string.plugin_scene_eatin));
        }
        if (paidRewardEntity.supportQrcode()) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("、");
            }
            sb.append(context.getString(R.string.plugin_scene_qrcode));
        }

        holder.scenes.setText(String.format(context.getString(R.string.paidreward_pay_case2), sb.toString()));
        // Only the part of each formatted date before the first space is kept, so a date-time
        // result shows as its date alone.
        holder.rangeTime.setText(String.format(context.getString(R.string.marketing_range_time),
                DateUtil.formatToDate(paidRewardEntity.startAt).split(" ")[0], DateUtil.formatToDate(paidRewardEntity.endAt).split(" ")[0]));
        // Status 1 is future, 2 is ended and 3 is on; any other value sets no text or colour here.
        switch(paidRewardEntity.activityStatus){
            case 1:
                holder.state.setText(R.string.activity_future);
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.item_text));
                break;
            case 2:
                holder.state.setText(R.string.activity_ended);
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.item_error));
                break;
            case 3:
                holder.state.setText(R.string.activity_on);
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_highlight));
                break;
        }
        // With no promotion, the coupon views are not written to in this bind.
        if (paidRewardEntity.promotion != null){
            String title;
            // isAtLeast chooses the template that takes both value and threshold; otherwise only
            // the value is shown.
            if (paidRewardEntity.promotion.isAtLeast){
                title = context.getString(R.string.activity_coupon_title, paidRewardEntity.promotion.getValue(),
                        paidRewardEntity.promotion.getAtLeast());
            } else {
                title = context.getString(R.string.activity_coupon_title2, paidRewardEntity.promotion.getValue());
            }
            holder.couponTitle.setText(title);
            // Zero stock shows the no-remain text in error colour unless processType is "end"; an
            // ended coupon with zero stock shows the remain text with 0 instead.
            if (paidRewardEntity.promotion.stock == 0 && !StringUtil.isEqual(paidRewardEntity.promotion.processType, "end")){
                holder.couponRemain.setText(context.getString(R.string.paidreward_coupon_no_remain));
                holder.couponRemain.setTextColor(ContextCompat.getColor(context, R.color.item_error));
            } else {
                holder.couponRemain.setText(context.getString(R.string.paidreward_coupon_remain, paidRewardEntity.promotion.stock));
                holder.couponRemain.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            }
            // Unknown processType values give an empty label; only "end" is drawn in error colour.
            holder.couponState.setText(getStatusText(paidRewardEntity.promotion.processType));
            if (StringUtil.isEqual(paidRewardEntity.promotion.processType, "end")){
                holder.couponState.setTextColor(ContextCompat.getColor(context, R.color.item_error));
            } else {
                holder.couponState.setTextColor(ContextCompat.getColor(context, R.color.marketing_list_item_detail));
            }
            String couponScenes =  paidRewardEntity.promotion.getScenesStr(context);
            holder.couponScenes.setText(context.getString(R.string.coupon_scenes, couponScenes));
            // Unlike the activity dates, the coupon's startAt and endAt are split as raw strings,
            // so both must be non-null.
            holder.couponRangeTime.setText(String.format(context.getString(R.string.coupon_start_end_time),
                    paidRewardEntity.promotion.startAt.split(" ")[0], paidRewardEntity.promotion.endAt.split(" ")[0]));
        }
        // A single listener serves both buttons and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.paid_reward_finish){
                    clickListener.onFinish();
                } else if (view.getId() == R.id.paid_reward_delete){
                    clickListener.onDelete();
                }
            }
        };
        holder.deleteButton.setOnClickListener(onClickListener);
        holder.finishButton.setOnClickListener(onClickListener);
        // A running activity (status 3) shows only the finish button, and every other status shows
        // only delete.
        if (paidRewardEntity.activityStatus == 3){
            holder.deleteButton.setVisibility(View.GONE);
            holder.finishButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once per inflated row.
     */
    private static class PaidRewardViewHolder extends RecyclerView.ViewHolder {

        TextView state;
        TextView condition;
        TextView scenes;
        TextView rangeTime;

        TextView couponTitle;
        TextView couponState;
        TextView couponRemain;
        TextView couponScenes;
        TextView couponRangeTime;

        Button finishButton;
        Button deleteButton;

        PaidRewardViewHolder(View itemView){
            super(itemView);
            state = ViewUtil.findViewSafe(itemView, R.id.paid_reward_state);
            condition = ViewUtil.findViewSafe(itemView, R.id.paid_reward_condition);
            scenes = ViewUtil.findViewSafe(itemView, R.id.paid_reward_scenes);
            rangeTime = ViewUtil.findViewSafe(itemView, R.id.promotion_range_time);
            couponTitle = ViewUtil.findViewSafe(itemView, R.id.coupon_title);
            couponState = ViewUtil.findViewSafe(itemView, R.id.coupon_state);
            couponRemain = ViewUtil.findViewSafe(itemView, R.id.coupon_remain);
            couponScenes = ViewUtil.findViewSafe(itemView, R.id.coupon_scenes);
            couponRangeTime = ViewUtil.findViewSafe(itemView, R.id.coupon_range_time);
            finishButton = ViewUtil.findViewSafe(itemView, R.id.paid_reward_finish);
            deleteButton = ViewUtil.findViewSafe(itemView, R.id.paid_reward_delete);
        }
    }

    public interface PaidRewardClickListener{
        void onFinish();
        void onDelete();
    }

    /**
     * 代金券状态
     */
    public String getStatusText(String status) {
        // Maps "on", "future" and "end" to string resources through Res; any other value returns
        // an empty string.
        String str = "";
        if (StringUtil.isEqual(status, "on")) {      // 开始
            str = Res.getString(R.string.coupon_view_pager_title_ongoing);
        } else if (StringUtil.isEqual(status, "future")) {    // 未开始
            str = Res.getString(R.string.coupon_view_pager_title_not_started);
        } else if (StringUtil.isEqual(status, "end")) {      // 已结束
            str = Res.getString(R.string.paidreward_coupon_ended);
        }
        return str;
    }
}
