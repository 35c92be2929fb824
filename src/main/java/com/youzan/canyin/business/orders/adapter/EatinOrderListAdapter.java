/*
 * Binds eat-in order entities to list rows through EatinOrderHelper. It fills status, table, time,
 * goods and people counts and the price. Optional fields are hidden when empty, and the adapter
 * also adds the goods list, promotions and the action buttons. It then wires an expandable section
 * whose open state is kept on the entity, so a recycled holder shows each order's own state. The
 * context field is assigned in createVHolder, so showItemView and the listeners rely on a holder
 * having been created first.
 */
package com.youzan.canyin.business.orders.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.adapter.AbsOrderListAdapter;
import com.youzan.canyin.business.orders.common.adapter.EatinOrderHelper;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.business.orders.viewholder.EatinOrderViewHolder;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.zui.expand.ExpandableLayout;

public class EatinOrderListAdapter extends AbsOrderListAdapter {

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // The adapter-wide context is refreshed from the parent on each holder creation; binding
        // and click listeners read this field.
        context = parent.getContext();
        return new EatinOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.order_list_eatin_item, parent, false));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        final EatinOrderViewHolder viewHolder = (EatinOrderViewHolder) holder;
        final EatinOrderEntity entity = (EatinOrderEntity) getItem(position);

        addIntervalViews(position, viewHolder.orderListItemContainer);
        EatinOrderHelper.setStatusText(context, viewHolder.orderStatus, entity.statusStr, entity.refundedFee);
        EatinOrderHelper.setText(viewHolder.orderTableNo, entity.tableNo);
        EatinOrderHelper.setTextOrHide(viewHolder.orderTime, viewHolder.orderTimeContainer, null, entity.createdAt);

        int goodsNumResId = R.string.orders_goods_num;
        // equals is called on statusStr, so it must be non-null. Example: "ALL_WAIT_PAY" selects
        // the unpaid goods-count string, and any other status keeps the default.
        if (entity.statusStr.equals("ALL_WAIT_PAY")) {
            // 待支付状态
            goodsNumResId = R.string.orders_goods_num_unpay;
        }
        // goodsInfo and its list are dereferenced directly, so an entity without goods info fails
        // here.
        EatinOrderHelper.setNumberText(context, viewHolder.orderGoodsNum, EatinOrderHelper.sumRecordNum(entity.goodsInfo.list), goodsNumResId);
        EatinOrderHelper.setText(viewHolder.orderPersonNum, String.valueOf(entity.userNum));
        EatinOrderHelper.setOrderPayAmount(context, viewHolder.orderPrice, entity);

        EatinOrderHelper.setTextOrHide(viewHolder.orderMessage,
                viewHolder.orderMessageContainer, null, entity.memo);
        EatinOrderHelper.setTextOrHide(viewHolder.orderRemark,
                viewHolder.orderRemarkContainer, null, entity.sellerMemo);
        EatinOrderHelper.setTextOrHide(viewHolder.orderId,
                viewHolder.orderIdContainer, null, entity.orderNo);
        EatinOrderHelper.setOptionalTexts(viewHolder.orderTicketContainer,
                viewHolder.orderTicketView, viewHolder.orderTicketNoView, entity.invoice, entity.taxNo);
        EatinOrderHelper.setTextOrHide(viewHolder.orderPaymethodPrice,
                viewHolder.orderPaymethodContainer, null,
                PrintOrderUtil.payTypeName(context, entity.payType));
        EatinOrderHelper.setTextOrHide(viewHolder.orderPaytimeValue,
                viewHolder.orderPaytimeContainer, null, entity.payTime);
        EatinOrderHelper.setTextOrHide(viewHolder.orderPayerPrice, viewHolder.orderPayerContainer, null, entity.buyerName);

        EatinOrderHelper.addGoodsContainers(context, viewHolder.orderGoodsInfoContainer, EatinOrderDetailGoodsInfo.listEntityToDetailEntity(entity.goodsInfo));

        EatinOrderHelper.setPromotionSummary(context, viewHolder.orderCouponContainer,
                viewHolder.orderCouponPrice, entity);
        // The cash flag is true only when payType is non-empty and exactly "OF_CASH"; a null,
        // empty or other type gives false, and 3 is passed through to the helper with the shared
        // click listener.
        EatinOrderHelper.bindToolButtons(context, entity, viewHolder.buttonListContainer,
                EatinOrderHelper.buildActionButtons(context, entity.statusStr, entity.prePay,
                        StringUtil.isNotEmpty(entity.payType) && StringUtil.isEqual(entity.payType, "OF_CASH")),
                3, clickListener);

        // Expansion is allowed only when showInterval is set, and the toggle row is hidden
        // otherwise, so the extra section can't be opened.
        viewHolder.expandable.setIsCanExpand(showInterval);
        viewHolder.expandable.setExpandView(viewHolder.expandContainer);
        viewHolder.expandable.setBtnView(viewHolder.defaultLayoutContainer);
        // Restoring from entity.isOpen keeps the arrow, label and section in step with this order
        // rather than the one the recycled holder last showed.
        viewHolder.expandable.setStatus(entity.isOpen);
        viewHolder.defaultLayoutContainer.setVisibility(showInterval ? View.VISIBLE : View.GONE);
        viewHolder.orderUpDownImg.setImageResource(entity.isOpen ? R.drawable.order_list_item_up_arrow
                : R.drawable.order_list_item_bottom_arrow);
        viewHolder.orderUpDownText.setText(entity.isOpen ? R.string.order_list_expand_off
                : R.string.order_list_expand_on);

        // The listener is replaced on each bind, so it always writes back to the entity currently
        // shown; the arrow and label flip together with the stored state.
        viewHolder.expandable.setExpandOnClickListener(new ExpandableLayout.ExpandOnClickListener() {
            @Override
            public void onExpandChanged(boolean onExpand) {
                entity.isOpen = onExpand;
                viewHolder.orderUpDownImg.setImageResource(entity.isOpen ? R.drawable.order_list_item_up_arrow
                        : R.drawable.order_list_item_bottom_arrow);
                viewHolder.orderUpDownText.setText(entity.isOpen ? R.string.order_list_expand_off
                        : R.string.order_list_expand_on);
            }
        });
        // Long-press copies the buyer name; returning false leaves the event unconsumed.
        viewHolder.orderPayerPrice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EatinOrderHelper.copyToClipboard(context, entity.buyerName);
                return false;
            }
        });
        viewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EatinOrderHelper.copyToClipboard(context, entity.orderNo);
                return false;
            }
        });

        //if no addition info, hide expandable layout
        if (StringUtil.isEmpty(entity.orderNo) && StringUtil.isEmpty(entity.invoice)
                && StringUtil.isEmpty(entity.payType) && StringUtil.isEmpty(entity.payTime)
                && StringUtil.isEmpty(entity.buyerName) && entity.couponDetails == null) {
            // Reached only when all five strings are empty and couponDetails is null; a non-null
            // coupon object keeps the section visible even if it holds nothing. Example: an order
            // with only payTime set keeps it shown.
            viewHolder.expandable.setVisibility(View.GONE);
            viewHolder.expandableBottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.expandable.setVisibility(View.VISIBLE);
            viewHolder.expandableBottomLine.setVisibility(View.VISIBLE);
        }
    }

}
