/*
 * Holds the views of one eat-in order list row, found once by resource ID when the holder is built
 * so an adapter can fill them without searching the view tree again. The fields are public and
 * assigned in the constructor. Most come in pairs of a row container and the text view inside it,
 * such as the coupon row and its price. Binding code reads these fields directly, so renaming an
 * ID in the layout means changing the matching lookup here.
 */
package com.youzan.canyin.business.orders.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.CustomToolButtonsViewGroup;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.expand.ExpandableLayout;

public class EatinOrderViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout orderListItemContainer;
    public TextView orderTime;
    public View orderTimeContainer;
    public TextView orderStatus;
    /**
     * Table number and status have no container field, so only their text can be reached through
     * this holder.
     */
    public TextView orderTableNo;
    public View orderPersonContainer;
    public TextView orderPersonNum;
    public View orderMessageContainer;
    public TextView orderMessage;
    public LinearLayout orderGoodsInfoContainer;
    /**
     * Typed as the library's ExpandableLayout, so the view with ID expandable must be that class
     * or a subclass.
     */
    public ExpandableLayout expandable;
    public LinearLayout expandContainer;
    public TextView orderUpDownText;

    public View orderAdditionContainer;
    public TextView orderAdditionValue;

    /**
     * The ticket row has a container and two text views, the only group here with more than one
     * value.
     */
    public View orderTicketContainer;
    public TextView orderTicketView;
    public TextView orderTicketNoView;

    public View orderCouponContainer;
    public TextView orderCouponPrice;

    public View orderPayerContainer;
    public TextView orderPayerPrice;

    public View orderPaymethodContainer;
    public TextView orderPaymethodPrice;
    public View orderPaytimeContainer;
    public TextView orderPaytimeValue;
    public View orderIdContainer;
    public TextView orderId;

    /**
     * Fields typed as View are stored without a cast, so the layout may use any view class for
     * them.
     */
    public View defaultLayoutContainer;
    public ImageView orderUpDownImg;
    public TextView orderGoodsNum;
    public TextView orderPrice;
    public View orderRemarkContainer;
    public TextView orderRemark;

    /**
     * Because of the cast, the layout's button_list_container must be this custom button group.
     */
    public CustomToolButtonsViewGroup buttonListContainer;
    public View containerSeparateLine;
    public View buttonListTopLine;
    public View expandableBottomLine;

    /**
     * Each lookup goes through ViewUtil.findViewSafe on the item view. A cast to TextView,
     * LinearLayout, ImageView or a library type throws ClassCastException if the view found is of
     * another class, while a null result passes the cast unchanged.
     */
    public EatinOrderViewHolder(View itemView) {
        super(itemView);
        orderListItemContainer = (LinearLayout) ViewUtil.findViewSafe(itemView,R.id.order_list_item_container);
        orderTime = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_time);
        orderTimeContainer = ViewUtil.findViewSafe(itemView,R.id.order_time_container);
        orderStatus = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_status);
        orderTableNo = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_table_no);
        orderPersonContainer = ViewUtil.findViewSafe(itemView,R.id.order_person_container);
        orderPersonNum = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_person_num);
        orderMessageContainer = ViewUtil.findViewSafe(itemView,R.id.order_message_container);
        orderMessage = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_message);
        orderGoodsInfoContainer = (LinearLayout) ViewUtil.findViewSafe(itemView,R.id.order_goods_info_container);
        expandable = (ExpandableLayout) ViewUtil.findViewSafe(itemView,R.id.expandable);
        // Cast to LinearLayout here, while OrderViewHolder casts the same ID to RelativeLayout, so
        // each holder needs its own layout.
        expandContainer = (LinearLayout) ViewUtil.findViewSafe(itemView,R.id.expand_container);
        orderUpDownText = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_up_down_text);
        orderAdditionContainer = ViewUtil.findViewSafe(itemView,R.id.order_addition_container);
        orderAdditionValue = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_addition_value);
        orderTicketContainer = ViewUtil.findViewSafe(itemView,R.id.order_ticket_container);
        orderTicketView = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_ticket_view);
        orderTicketNoView = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_ticket_no_view);
        orderCouponContainer = ViewUtil.findViewSafe(itemView,R.id.order_coupon_container);
        orderCouponPrice = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_coupon_price);
        orderPayerContainer = ViewUtil.findViewSafe(itemView,R.id.order_payer_container);
        orderPayerPrice = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_payer_price);
        orderPaymethodContainer = ViewUtil.findViewSafe(itemView,R.id.order_paymethod_container);
        orderPaymethodPrice = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_paymethod_price);
        orderPaytimeContainer = ViewUtil.findViewSafe(itemView,R.id.order_paytime_container);
        orderPaytimeValue = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_paytime_value);
        orderIdContainer = ViewUtil.findViewSafe(itemView,R.id.order_id_container);
        orderId = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_id);
        defaultLayoutContainer = ViewUtil.findViewSafe(itemView, R.id.default_layout_container);
        orderUpDownImg = (ImageView) ViewUtil.findViewSafe(itemView, R.id.order_up_down_img);
        orderGoodsNum = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_goods_num);
        orderPrice = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_price);
        orderRemarkContainer = ViewUtil.findViewSafe(itemView,R.id.order_remark_container);
        orderRemark = (TextView) ViewUtil.findViewSafe(itemView,R.id.order_remark);
        buttonListContainer = (CustomToolButtonsViewGroup) ViewUtil.findViewSafe(itemView, R.id.button_list_container);

        // The three divider lines are kept as plain View references; only their IDs tie them to
        // the layout.
        containerSeparateLine = ViewUtil.findViewSafe(itemView, R.id.container_separate_line);
        buttonListTopLine = ViewUtil.findViewSafe(itemView, R.id.button_list_top_line);
        expandableBottomLine = ViewUtil.findViewSafe(itemView, R.id.expandable_bottom_line);
    }
}
