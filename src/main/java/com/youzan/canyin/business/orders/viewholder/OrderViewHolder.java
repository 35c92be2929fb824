/*
 * Holds the views of one order list row, found once by resource ID in the constructor so an
 * adapter can bind them without searching the view tree again. Besides the price and remark rows,
 * it covers a consignee block, a delivery block with its own button layout, and six time rows,
 * each a container with a value text view. The fields are public and assigned here, so adding a
 * view to the layout means adding both a field and its lookup.
 */
package com.youzan.canyin.business.orders.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.CustomToolButtonsViewGroup;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.expand.ExpandableLayout;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Order ID, status and receive status are text only; none of them has a container field here.
     */
    public TextView orderId;
    public TextView orderStatus;
    public TextView orderReceiveStatus;
    /**
     * The consignee block is a layout, a divider line and three text views.
     */
    public View orderConsigneeLayout;
    public View orderConsigneeLine;
    public TextView orderConsignee;
    public TextView orderConsigneePhone;
    public TextView orderConsigneeAddress;
    public TextView orderMessage;
    public TextView orderRemark;
    /**
     * Typed as the library's ExpandableLayout, so the layout's expandable view must be that class
     * or a subclass.
     */
    public ExpandableLayout expandable;
    public TextView orderUpDownTextView;
    public View orderDistributionPriceContainer;
    public View lineBelowDistribution;
    public LinearLayout orderGoodsInfoContainer;
    public TextView orderDistributionPrice;
    /**
     * Favourable price, payer, goods count and order price are text views; the favourable and
     * distribution rows also have container and line fields.
     */
    public TextView orderFavourablePrice;
    public TextView orderPayer;
    public TextView orderGoodsNum;
    public TextView orderPrice;
    public TextView miniProgram;
    public CustomToolButtonsViewGroup buttonListContainer;
    public View containerSeparateLine;
    public View orderFavourableContainer;
    public View lineBelowFavourable;
    public View orderMessageContainer;
    public View orderRemarkContainer;
    public View defaultLayoutContainer;
    public ImageView orderUpDownImg;
    public RelativeLayout expandContainer;

    /**
     * The delivery block is a container, a message text, an action button layout and two images.
     */
    public View deliveryContainer;
    public TextView deliveryMessage;
    public LinearLayout deliveryActionBtnLayout;
    public ImageView rightArrow;
    public ImageView deliveryIcon;
    public LinearLayout orderListItemContainer;

    /**
     * The box price row is a container plus its text.
     */
    public View orderBoxPriceContainer;
    public TextView orderBoxPrice;

    /**
     * Six time rows follow; the order-time row pairs orderOrdertimeContainer with orderTime rather
     * than with a field ending in Value.
     */
    public View orderPaymethodContainer;
    public TextView orderPaymethodPrice;
    public View orderPaytimeContainer;
    public TextView orderPaytimeValue;
    public View orderConfirmtimeContainer;
    public TextView orderConfirmtimeValue;
    public View orderSendtimeContainer;
    public TextView orderSendtimeValue;
    public View orderSigntimeContainer;
    public TextView orderSigntimeValue;
    public View orderOrdertimeContainer;
    public TextView orderTime;
    public View orderClosetimeContainer;
    public TextView orderClosetimeValue;

    /**
     * The ticket row has two text views, matching the eat-in holder's ticket fields.
     */
    public View orderTicketContainer;
    public TextView orderTicketView;
    public TextView orderTicketNoView;

    /**
     * Lookups all go through ViewUtil.findViewSafe. A cast to TextView, LinearLayout,
     * RelativeLayout, ImageView or a library type throws ClassCastException if the view found is
     * of another class, while a null result passes through the cast.
     */
    public OrderViewHolder(View itemView) {
        super(itemView);
        // Lookups run in a different order from the field list; each one is independent, so
        // reordering them changes nothing.
        orderId = (TextView) ViewUtil.findViewSafe(itemView, R.id.order_id);
        orderReceiveStatus = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_receive_status);
        orderStatus = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_status);
        orderConsigneeLayout =  ViewUtil.findViewSafe(itemView,  R.id.order_consignee_layout);
        orderConsigneeLine =  ViewUtil.findViewSafe(itemView,  R.id.order_consignee_line);
        orderConsignee = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_consignee);
        orderConsigneePhone = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_consignee_phone);
        orderConsigneeAddress = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_consignee_address);
        orderMessage = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_message);
        orderRemark = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_remark);
        expandable = (ExpandableLayout)  ViewUtil.findViewSafe(itemView, R.id.expandable);
        orderUpDownTextView = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_up_down_text);
        orderDistributionPriceContainer =  ViewUtil.findViewSafe(itemView, R.id.order_distribution_price_container);
        // Uses ID line2, the same ID as lineBelowFavourable below, so both fields come from one
        // lookup ID.
        lineBelowDistribution =  ViewUtil.findViewSafe(itemView, R.id.line2);
        orderGoodsInfoContainer = (LinearLayout)  ViewUtil.findViewSafe(itemView,  R.id.order_goods_info_container);
        orderDistributionPrice = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_distribution_price);
        orderFavourablePrice = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_favourable_price);
        orderPayer = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_payer);
        orderGoodsNum = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_goods_num);
        orderPrice = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_price);
        // Because of the cast, the layout's button_list_container must be this custom button
        // group.
        buttonListContainer = (CustomToolButtonsViewGroup)  ViewUtil.findViewSafe(itemView,  R.id.button_list_container);
        containerSeparateLine =  ViewUtil.findViewSafe(itemView, R.id.container_separate_line);
        orderFavourableContainer =  ViewUtil.findViewSafe(itemView,  R.id.order_favourable_container);
        // Same line2 ID as lineBelowDistribution above.
        lineBelowFavourable =  ViewUtil.findViewSafe(itemView, R.id.line2);
        orderMessageContainer =  ViewUtil.findViewSafe(itemView, R.id.order_message_container);
        orderRemarkContainer =  ViewUtil.findViewSafe(itemView,  R.id.order_remark_container);
        defaultLayoutContainer =  ViewUtil.findViewSafe(itemView, R.id.default_layout_container);
        orderUpDownImg = (ImageView)  ViewUtil.findViewSafe(itemView,  R.id.order_up_down_img);
        // Cast to RelativeLayout, whereas EatinOrderViewHolder casts expand_container to
        // LinearLayout, so a layout built for that holder would fail here.
        expandContainer = (RelativeLayout)  ViewUtil.findViewSafe(itemView, R.id.expand_container);
        miniProgram = (TextView)  ViewUtil.findViewSafe(itemView,  R.id.mini_program);

        // Delivery views are grouped apart from the price rows; deliveryActionBtnLayout is one of
        // only three LinearLayout fields here, with the goods container and the row container.
        deliveryContainer =  ViewUtil.findViewSafe(itemView, R.id.delivery_container);
        deliveryMessage = (TextView)  ViewUtil.findViewSafe(itemView, R.id.delivery_message);
        deliveryActionBtnLayout = (LinearLayout)  ViewUtil.findViewSafe(itemView, R.id.delivery_action_btn_layout);
        rightArrow = (ImageView)  ViewUtil.findViewSafe(itemView, R.id.right_arrow);
        deliveryIcon = (ImageView)  ViewUtil.findViewSafe(itemView,  R.id.delivery_icon);
        orderListItemContainer = (LinearLayout)  ViewUtil.findViewSafe(itemView, R.id.order_list_item_container);

        orderBoxPriceContainer =  ViewUtil.findViewSafe(itemView, R.id.order_box_price_container);
        orderBoxPrice = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_box_price);

        // The pay method row names its text view Price, as the eat-in holder does.
        orderPaymethodContainer =  ViewUtil.findViewSafe(itemView, R.id.order_paymethod_container);
        orderPaymethodPrice = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_paymethod_price);
        orderPaytimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_paytime_container);
        orderPaytimeValue = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_paytime_value);
        orderConfirmtimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_confirmtime_container);
        orderConfirmtimeValue = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_confirmtime_value);
        orderSendtimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_sendtime_container);
        orderSendtimeValue = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_sendtime_value);
        orderSigntimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_signtime_container);
        orderSigntimeValue = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_signtime_value);
        orderOrdertimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_ordertime_container);
        orderTime = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_time);
        orderClosetimeContainer =  ViewUtil.findViewSafe(itemView, R.id.order_closetime_container);
        orderClosetimeValue = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_closetime_value);

        // Ticket lookups use the same IDs as EatinOrderViewHolder.
        orderTicketContainer =  ViewUtil.findViewSafe(itemView, R.id.order_ticket_container);
        orderTicketView = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_ticket_view);
        orderTicketNoView = (TextView)  ViewUtil.findViewSafe(itemView, R.id.order_ticket_no_view);
    }
}
