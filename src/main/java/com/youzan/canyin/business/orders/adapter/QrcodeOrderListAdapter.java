/*
 * Binds QR-code orders to list rows from the nested fullOrderInfo through TakeAwayOrderHelper. It
 * sets order number, colored state, pay time, pay label, real pay, buyer nickname, seller memo and
 * one goods view per item. Time rows depend on state, and the row ends with the quick-action
 * buttons and an expandable section whose open state lives on the entity. The discount row is
 * always hidden. fullOrderInfo and its main, payment, buyer, remark and item parts are all
 * dereferenced without null checks.
 */
package com.youzan.canyin.business.orders.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.adapter.AbsOrderListAdapter;
import com.youzan.canyin.business.orders.common.adapter.TakeAwayOrderHelper;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.component.OrderListGoodsItemView;
import com.youzan.canyin.business.orders.viewholder.OrderViewHolder;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.mobile.zui.expand.ExpandableLayout;

public class QrcodeOrderListAdapter extends AbsOrderListAdapter {


    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new OrderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.order_list_qrcode_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder viewHolder = (OrderViewHolder) holder;
        final OrderEntity entity = (OrderEntity) getItem(position);

        addIntervalViews(position, viewHolder.orderListItemContainer);

        TakeAwayOrderHelper.setText(viewHolder.orderId, entity.fullOrderInfo.mainOrderInfo.orderNo);
        TakeAwayOrderHelper.setText(viewHolder.orderStatus, entity.fullOrderInfo.mainOrderInfo.stateStr);
        viewHolder.orderStatus.setTextColor(TakeAwayOrderHelper.getStateTextColor(context, entity.fullOrderInfo.mainOrderInfo.state));
        // Only a positive timestamp is formatted, for example as 2018-01-02 13:04:05; zero or a
        // negative value shows "-".
        String payTime = entity.fullOrderInfo.mainOrderInfo.payTime > 0 ?
                DateUtil.formatTimestamp("yyyy-MM-dd HH:mm:ss", entity.fullOrderInfo.mainOrderInfo.payTime) : "-";
        viewHolder.orderPaytimeValue.setText(context.getString(R.string.orders_paytime_value, payTime));

        // The label goes into the goods-number view and defaults to the real-pay text; state 10
        // swaps it for the needs-pay text.
        int realPayStrResId = R.string.orders_real_pay_str;
        // 10: waiting for the buyer to pay
        if (entity.fullOrderInfo.mainOrderInfo.state == 10) {
            realPayStrResId = R.string.orders_needs_pay_str;
        }
        viewHolder.orderGoodsNum.setText(context.getString(realPayStrResId));

        TakeAwayOrderHelper.setRealPayText(context, viewHolder.orderPrice, entity.fullOrderInfo.paymentInfo);
        viewHolder.orderPayer.setText(entity.fullOrderInfo.buyerInfo.fansNickname);
        viewHolder.orderFavourableContainer.setVisibility(View.GONE);
        TakeAwayOrderHelper.setTextOrHide(viewHolder.orderRemark, viewHolder.orderRemarkContainer,
                null, entity.fullOrderInfo.remarkInfo.sellerMemo);
        // Clearing first is needed because a recycled holder still holds the previous order's item
        // views; without it the items would pile up.
        viewHolder.orderGoodsInfoContainer.removeAllViews();
        for (int i = 0; i < entity.fullOrderInfo.itemInfo.size(); ++i) {
            // Each item gets false, null and its own num, so quantities come from the item itself.
            viewHolder.orderGoodsInfoContainer.addView(
                    new OrderListGoodsItemView(context,
                            entity.fullOrderInfo.itemInfo.get(i),
                            false,
                            null,
                            entity.fullOrderInfo.itemInfo.get(i).num));
        }

        // The create time is always set first; for state 99 its container is hidden again along
        // with the confirm, send and sign rows, leaving only the close time.
        TakeAwayOrderHelper.setTimeText(viewHolder.orderTime,
                viewHolder.orderOrdertimeContainer, entity.fullOrderInfo.mainOrderInfo.createTime);
        // 99: trade closed
        if (entity.fullOrderInfo.mainOrderInfo.state == 99) {
            TakeAwayOrderHelper.setTimeText(viewHolder.orderClosetimeValue,
                    viewHolder.orderClosetimeContainer, entity.fullOrderInfo.mainOrderInfo.closeTime);
            viewHolder.orderOrdertimeContainer.setVisibility(View.GONE);
            viewHolder.orderConfirmtimeContainer.setVisibility(View.GONE);
            viewHolder.orderSendtimeContainer.setVisibility(View.GONE);
            viewHolder.orderSigntimeContainer.setVisibility(View.GONE);
        } else {
            // For every other state only the close-time row is hidden; the other time containers
            // are not touched here.
            viewHolder.orderClosetimeContainer.setVisibility(View.GONE);
        }

        // Quick actions are chosen by the numeric state, and 2 is passed through to the helper
        // with the shared click listener.
        TakeAwayOrderHelper.bindToolButtons(context, entity, viewHolder.buttonListContainer,
                TakeAwayOrderHelper.buildQuickActionList(context, entity.fullOrderInfo.mainOrderInfo.state), 2, clickListener);

        viewHolder.expandable.setIsCanExpand(showInterval);
        viewHolder.expandable.setExpandView(viewHolder.expandContainer);
        viewHolder.expandable.setBtnView(viewHolder.defaultLayoutContainer);
        viewHolder.expandable.setStatus(entity.isOpen);
        viewHolder.defaultLayoutContainer.setVisibility(showInterval ? View.VISIBLE : View.GONE);
        viewHolder.orderUpDownImg.setImageResource(entity.isOpen ? R.drawable.order_list_item_up_arrow
                : R.drawable.order_list_item_bottom_arrow);
        // Unlike the eat-in rows, only the arrow image flips here; there is no expand label to
        // update.
        viewHolder.expandable.setExpandOnClickListener(new ExpandableLayout.ExpandOnClickListener() {
            @Override
            public void onExpandChanged(boolean onExpand) {
                entity.isOpen = onExpand;
                viewHolder.orderUpDownImg.setImageResource(entity.isOpen ? R.drawable.order_list_item_up_arrow
                        : R.drawable.order_list_item_bottom_arrow);
            }
        });
        // Long-press copies the buyer nickname, and the order-number listener below copies the
        // order number; both return false so the event stays unconsumed.
        viewHolder.orderPayer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TakeAwayOrderHelper.copyToClipboard(context, entity.fullOrderInfo.buyerInfo.fansNickname);
                return false;
            }
        });
        viewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TakeAwayOrderHelper.copyToClipboard(context, entity.fullOrderInfo.mainOrderInfo.orderNo);
                return false;
            }
        });
    }
}
