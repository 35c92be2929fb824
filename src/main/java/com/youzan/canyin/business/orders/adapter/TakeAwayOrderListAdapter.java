/*
 * Binds each takeaway order in the list to an OrderViewHolder card. showItemView reads the
 * sections of the order's fullOrderInfo and passes each field to TakeAwayOrderHelper for text,
 * visibility, delivery state and action buttons. It then wires up expand and collapse, the phone
 * tap, long-press copying and the goods rows. Actions go out through the inherited clickListener.
 * The context stored in createVHolder is reused in every bind. Expansion is kept on the
 * OrderEntity's isOpen rather than on the view, so a recycled card shows its own order's state.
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
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.zui.expand.ExpandableLayout;

public class TakeAwayOrderListAdapter extends AbsOrderListAdapter {
    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // The context is stored at creation and used by showItemView's helper calls, which only
        // run on holders created here.
        context = parent.getContext();
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        final OrderEntity order = (OrderEntity) getItem(position);
        TakeAwayOrderHelper.bindPreTimeText(context, order, orderViewHolder.orderReceiveStatus);
        addIntervalViews(position, orderViewHolder.orderListItemContainer);
        TakeAwayOrderHelper.setText(orderViewHolder.orderId, order.fullOrderInfo.mainOrderInfo.orderNo);
        TakeAwayOrderHelper.setMainOrderStateText(context, orderViewHolder.orderStatus, order.fullOrderInfo.mainOrderInfo);
        int goodsNumStringId = R.string.orders_goods_num;
        if(order.fullOrderInfo.mainOrderInfo.state == 10){//待付款使用待付款文字
            goodsNumStringId = R.string.orders_goods_num_unpay;
        }
        // The count is the sum over itemInfo, formatted with the string chosen just above.
        TakeAwayOrderHelper.setNumberText(context, orderViewHolder.orderGoodsNum, TakeAwayOrderHelper.sumGoodsCount(order.fullOrderInfo.itemInfo), goodsNumStringId);
        TakeAwayOrderHelper.setRealPayText(context, orderViewHolder.orderPrice, order.fullOrderInfo.paymentInfo);
        TakeAwayOrderHelper.setText(orderViewHolder.orderPayer, order.fullOrderInfo.buyerInfo.fansNickname);
        TakeAwayOrderHelper.setFormattedText(context, orderViewHolder.orderConsignee, order.fullOrderInfo.orderAddressInfo.receiverName, R.string.orders_order_consignee);
        TakeAwayOrderHelper.setText(orderViewHolder.orderConsigneePhone, order.fullOrderInfo.orderAddressInfo.receiverTel);
        TakeAwayOrderHelper.setFormattedText(context, orderViewHolder.orderConsigneeAddress, order.fullOrderInfo.orderAddressInfo.deliveryStreet, R.string.orders_order_consignee_address);
        // Postage goes through formatCents and is then placed into the yuan string.
        TakeAwayOrderHelper.setFormattedText(context, orderViewHolder.orderDistributionPrice, DigitUtil.formatCents(order.fullOrderInfo.paymentInfo.postage), R.string.orders_yuan);
        TakeAwayOrderHelper.setWxWmVisibility(orderViewHolder.miniProgram, order.fullOrderInfo.sourceInfo.orderMark);

        TakeAwayOrderHelper.bindBoxPrice(context, orderViewHolder.orderBoxPriceContainer, orderViewHolder.orderBoxPrice,
                order.fullOrderInfo.paymentInfo.extraPrices);
        // Buyer and seller memos each pass a value view together with its container row.
        TakeAwayOrderHelper.setTextOrHide(orderViewHolder.orderMessage, orderViewHolder.orderMessageContainer,
                null, order.fullOrderInfo.remarkInfo.buyerMemo);
        TakeAwayOrderHelper.setTextOrHide(orderViewHolder.orderRemark, orderViewHolder.orderRemarkContainer,
                null, order.fullOrderInfo.remarkInfo.sellerMemo);
        TakeAwayOrderHelper.bindInvoiceRemark(orderViewHolder.orderTicketView, orderViewHolder.orderTicketNoView, orderViewHolder.orderTicketContainer,
                null, order.fullOrderInfo.remarkInfo);
        TakeAwayOrderHelper.setTextOrHide(orderViewHolder.orderPaymethodPrice, orderViewHolder.orderPaymethodContainer,
                null, order.fullOrderInfo.mainOrderInfo.buyWayStr);
        // Each of the five timestamps is bound into its own value view and container row.
        TakeAwayOrderHelper.setTimeText(orderViewHolder.orderTime, orderViewHolder.orderOrdertimeContainer,
                order.fullOrderInfo.mainOrderInfo.createTime);
        TakeAwayOrderHelper.setTimeText(orderViewHolder.orderPaytimeValue, orderViewHolder.orderPaytimeContainer,
                order.fullOrderInfo.mainOrderInfo.payTime);
        TakeAwayOrderHelper.setTimeText(orderViewHolder.orderConfirmtimeValue, orderViewHolder.orderConfirmtimeContainer,
                order.fullOrderInfo.mainOrderInfo.confirmTime);
        TakeAwayOrderHelper.setTimeText(orderViewHolder.orderSendtimeValue, orderViewHolder.orderSendtimeContainer,
                order.fullOrderInfo.mainOrderInfo.expressTime);
        TakeAwayOrderHelper.setTimeText(orderViewHolder.orderSigntimeValue, orderViewHolder.orderSigntimeContainer,
                order.fullOrderInfo.mainOrderInfo.successTime);

        // For state 99, the close time is bound, and then the five time rows bound above are
        // hidden. That hiding comes after their setTimeText calls, so it overrides whatever
        // visibility those calls set.
        if (order.fullOrderInfo.mainOrderInfo.state == 99) {//已关闭
            TakeAwayOrderHelper.setTimeText(orderViewHolder.orderClosetimeValue, orderViewHolder.orderClosetimeContainer,
                    order.fullOrderInfo.mainOrderInfo.closeTime);
            orderViewHolder.orderOrdertimeContainer.setVisibility(View.GONE);
            orderViewHolder.orderPaytimeContainer.setVisibility(View.GONE);
            orderViewHolder.orderConfirmtimeContainer.setVisibility(View.GONE);
            orderViewHolder.orderSendtimeContainer.setVisibility(View.GONE);
            orderViewHolder.orderSigntimeContainer.setVisibility(View.GONE);
        }
        //优惠活动
        TakeAwayOrderHelper.bindDiscountActivities(context, orderViewHolder.orderFavourableContainer, orderViewHolder.orderFavourablePrice,
                order.umpInfo);
        //配送信息
        TakeAwayOrderHelper.bindDeliveryStatus(context, orderViewHolder.deliveryContainer, orderViewHolder.deliveryActionBtnLayout,
                orderViewHolder.rightArrow, orderViewHolder.deliveryIcon, orderViewHolder.deliveryMessage, order, clickListener);
        //操作按钮，外卖流程2
        TakeAwayOrderHelper.bindActionButtons(context, order, orderViewHolder.buttonListContainer, 2, clickListener);
        //展开
        orderViewHolder.expandable.setIsCanExpand(showInterval);
        // Toggling is only allowed when showInterval is true. defaultLayoutContainer serves as the
        // toggle button and is hidden when showInterval is false.
        orderViewHolder.expandable.setExpandView(orderViewHolder.expandContainer);
        orderViewHolder.expandable.setBtnView(orderViewHolder.defaultLayoutContainer);
        // The opening state, arrow and label all come from order.isOpen, so a rebound card matches
        // its last toggle.
        orderViewHolder.expandable.setStatus(order.isOpen);
        orderViewHolder.defaultLayoutContainer.setVisibility(showInterval ? View.VISIBLE : View.GONE);
        orderViewHolder.orderUpDownImg.setImageResource(order.isOpen ? R.drawable.order_list_item_up_arrow : R.drawable.order_list_item_bottom_arrow);
        orderViewHolder.orderUpDownTextView.setText(order.isOpen ? R.string.order_list_expand_off : R.string.order_list_expand_on);
        orderViewHolder.expandable.setExpandOnClickListener(new ExpandableLayout.ExpandOnClickListener() {
            @Override
            public void onExpandChanged(boolean status) {
                // The new state is written back to the order so that the next bind of this
                // position restores it.
                order.isOpen = status;
                orderViewHolder.orderUpDownImg.setImageResource(status ? R.drawable.order_list_item_up_arrow
                        : R.drawable.order_list_item_bottom_arrow);
                orderViewHolder.orderUpDownTextView.setText(status ? R.string.order_list_expand_off : R.string.order_list_expand_on);
            }
        });
        //点击电话
        orderViewHolder.orderConsigneePhone.setOnClickListener(new View.OnClickListener() {
            // The receiver phone number is passed to clickListener.onCancelAction, and the
            // listener decides what to do with it.
            @Override
            public void onClick(View view) {
                //点击跳转电话
                clickListener.onCancelAction(order.fullOrderInfo.orderAddressInfo.receiverTel);
            }
        });
        //买家长按复制
        orderViewHolder.orderPayer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TakeAwayOrderHelper.copyToClipboard(context, order.fullOrderInfo.buyerInfo.fansNickname);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        //单号长按复制
        orderViewHolder.orderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TakeAwayOrderHelper.copyToClipboard(context, order.fullOrderInfo.mainOrderInfo.orderNo);
                return false;
            }
        });
        //构造商品数据
        orderViewHolder.orderGoodsInfoContainer.removeAllViews();
        // The container was emptied just above, so rows from a recycled card do not pile up. An
        // item with attributes gets one row per key, using the key's count, or item.num when that
        // count is 0 or less. For example, {"Spicy":2, "Mild":0} with num 3 gives rows Spicy 2 and
        // Mild 3. An item without attributes gets a single row with a null key and item.num.
        for (OrderEntity.OrderInfo.GoodsInfo item : order.fullOrderInfo.itemInfo) {
            if (item.attributes != null && !item.attributes.isEmpty()) {
                for (String key : item.attributes.keySet()) {
                    Integer num = item.attributes.get(key);
                    if (num <= 0) {
                        num = item.num;
                    }
                    orderViewHolder.orderGoodsInfoContainer.addView(new OrderListGoodsItemView(context, item, false, key, num));
                }
            } else {
                Integer num = item.num;
                orderViewHolder.orderGoodsInfoContainer.addView(new OrderListGoodsItemView(context, item, false, null, num));
            }
        }
    }
}
