/*
 * Lists coupons as rows, each row a CouponSelectView built in code rather than inflated from a
 * layout, and binding hands the coupon at that position to the view. Item ids are the positions,
 * so an entry's id changes when it moves.
 */
package com.youzan.canyin.business.plugin.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.view.CouponSelectView;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.AutoViewHolder;

public class GiftBagsCouponAdapter extends TitanAdapter<CouponEntity> {
    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new AutoViewHolder(new CouponSelectView(parent.getContext()));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        ((CouponSelectView)holder.itemView).bindCoupon((CouponEntity) getData().get(position));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }
}
