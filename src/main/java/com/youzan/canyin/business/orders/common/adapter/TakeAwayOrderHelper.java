/*
 * Static helpers that fill a takeaway order's views: state text and colour, amount paid, invoice
 * remark, box fee, discounts, expected-time text, action buttons and a delivery status row. Money
 * fields arrive in cents and go through DigitUtil before they are put into resource strings.
 * Action buttons are built as ServerActionModel lists chosen by the numeric order state, then
 * passed to bindToolButtons, which is called unqualified and so comes from the BaseOrderHelper
 * hierarchy. The delivery row reads five boolean flags from Prefs on every bind, so a changed flag
 * shows up on the next bind. Clicks go to one AdapterClickListener: the status row calls
 * onStatusAction and delivery buttons call onOrderAction with a type string.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.CustomToolButtonsViewGroup;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.utils.OrderUtil;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every member shown is static and works only on its arguments and on
 * Prefs and resources.
 */
public class TakeAwayOrderHelper extends BaseOrderHelper {

    /**
     * The suffix depends on the state: state 99 appends the close type in parentheses, so stateStr
     * "A" with closeTypeStr "B" shows "A(B)". Any other state appends the refund text, but only
     * when refundedFee is positive and refundState is 2 or 12.
     */
    public static void setMainOrderStateText(Context context, TextView mainOrderState, OrderEntity.OrderInfo.MainOrderInfo mainOrderInfo) {
        String text = mainOrderInfo.stateStr;
        if (mainOrderInfo.state == 99) {
            text += "(" + mainOrderInfo.closeTypeStr + ")";
        } else if (mainOrderInfo.refundedFee > 0
                && (mainOrderInfo.refundState == 2
                || mainOrderInfo.refundState == 12)) {
            // refundedFee is in cents, so DigitUtil.formatCents turns it into the amount that the
            // resource template embeds.
            String refundFee = context.getString(R.string.orders_refund_fee_string, DigitUtil.formatCents(mainOrderInfo.refundedFee));
            text += refundFee;
        }
        mainOrderState.setText(text);
    }


    /**
     * realPay is in cents and is shown in yuan: 7700 gives "￥77.00".
     */
    public static void setRealPayText(Context context, TextView textView, OrderEntity.OrderInfo.PaymentInfo paymentInfo) {
        textView.setText(context.getString(R.string.orders_yuan, DigitUtil.formatCents(paymentInfo.realPay)));
    }

    /**
     * Returns the raw cents as text with no formatting, so realPay 7700 gives "7700", unlike
     * setRealPayText, which shows "￥77.00".
     */
    public static String formatRealPay(OrderEntity.OrderInfo.PaymentInfo paymentInfo) {
        return String.valueOf(paymentInfo.realPay);
    }

    public static void setWxWmVisibility(TextView wxWmText, String orderMark) {
        // Calling equals on the literal means a null orderMark just hides the label. Only the
        // exact mark "wx_wm" shows it.
        if ("wx_wm".equals(orderMark)) {
            wxWmText.setVisibility(View.VISIBLE);
        } else {
            wxWmText.setVisibility(View.GONE);
        }
    }

    /**
     * The invoice title alone decides whether the block and its separator are shown. The tax
     * number is checked only inside a shown block. layoutLine is optional and may be null.
     */
    public static void bindInvoiceRemark(TextView invoiceTitle,
                                         TextView taxNumber,
                                         View invoiceLayout,
                                         View layoutLine,
                                         OrderEntity.OrderInfo.RemarkInfo remarkInfo) {
        if (StringUtil.isNotEmpty(remarkInfo.invoiceTitle)) {
            invoiceLayout.setVisibility(View.VISIBLE);
            invoiceTitle.setText(remarkInfo.invoiceTitle);
            // When the title is empty this branch is skipped, so taxNumber keeps whatever
            // visibility it had before. Only invoiceLayout and the line are hidden.
            if (StringUtil.isNotEmpty(remarkInfo.taxNo)) {
                taxNumber.setVisibility(View.VISIBLE);
                taxNumber.setText(remarkInfo.taxNo);
            } else {
                taxNumber.setVisibility(View.GONE);
            }
            if (layoutLine != null) {
                layoutLine.setVisibility(View.VISIBLE);
            }
        } else {
            invoiceLayout.setVisibility(View.GONE);
            if (layoutLine != null) {
                layoutLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The result is the total of each item's num. A null or empty list gives 0.
     */
    public static int sumGoodsCount(List<OrderEntity.OrderInfo.GoodsInfo> goodsList) {
        int sum = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (OrderEntity.OrderInfo.GoodsInfo goodsInfo : goodsList) {
                sum += goodsInfo.num;
            }
        }

        return sum;
    }

    /**
     * The box-fee row is hidden whenever getBoxPrice returns an empty string, which happens with a
     * null list, an empty list or no "wm_box_price" entry. Otherwise the formatted yuan amount
     * fills the resource template.
     */
    public static void bindBoxPrice(Context context, View layout, TextView price, List<OrderEntity.OrderInfo.PaymentInfo.ExtraPrices> extraPrices) {
        String boxPrice = getBoxPrice(extraPrices);
        if (StringUtil.isEmpty(boxPrice)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            price.setText(context.getString(R.string.orders_yuan, boxPrice));
        }
    }

    /**
     * Scans the whole list with no early exit, so if several entries are named "wm_box_price" the
     * last one wins. originPay is in cents and is formatted here, so callers get display text
     * rather than a number.
     */
    public static String getBoxPrice(List<OrderEntity.OrderInfo.PaymentInfo.ExtraPrices> extraPrices) {
        String result = "";
        if (extraPrices != null && !extraPrices.isEmpty()) {
            for (OrderEntity.OrderInfo.PaymentInfo.ExtraPrices priceInfo : extraPrices) {
                if ("wm_box_price".equals(priceInfo.name)) {
                    result = DigitUtil.formatCents(priceInfo.originPay);
                }
            }
        }
        return result;
    }

    /**
     * Hides the block when the ump info, its activity list, or both are missing or empty.
     * Otherwise it lists one line per activity.
     */
    public static void bindDiscountActivities(Context context, View layout, TextView tvUmpContent, OrderEntity.UmpInfo umpInfo) {
        if (umpInfo == null || umpInfo.orderActivities == null || umpInfo.orderActivities.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            String discount = "";
            for (OrderEntity.UmpInfo.UmpItem umpItem : umpInfo.orderActivities) {
                // decrease is in cents and is divided by 100.0 before formatting, so 350 becomes
                // 3.5 and is then passed through DigitUtil.formatDecimal. Each line is prefixed
                // with a newline.
                discount += "\n" + context.getString(R.string.orders_favourable, umpItem.name, DigitUtil.formatDecimal(umpItem.decrease / 100.0));
            }
            // The non-empty check above guarantees that the string starts with that newline, so
            // substring(1) drops only the leading one and leaves the line breaks between entries.
            tvUmpContent.setText(discount.substring(1));
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An order with no deliveryInfo gets delivery status -1. That is never 1, so in state 50 such
     * an order still gets the self-send button. Building isWxWm dereferences fullOrderInfo and
     * sourceInfo, so both must be non-null here.
     */
    public static void bindActionButtons(Context context, OrderEntity order, CustomToolButtonsViewGroup buttonsViewGroup, int itemTag, BaseOrderContract.AdapterClickListener clickListener) {
        int deliveryStatus = order.deliveryInfo != null ? order.deliveryInfo.state : -1;
        boolean isWxWm = StringUtil.isNotEmpty(order.fullOrderInfo.sourceInfo.orderMark) && order.fullOrderInfo.sourceInfo.orderMark.equals("wx_wm");
        List<ServerActionModel> actionModels = buildActionList(context,
                order.fullOrderInfo.mainOrderInfo.state, deliveryStatus, isWxWm);
        bindToolButtons(context, order, buttonsViewGroup, actionModels, itemTag, clickListener);
    }

    /**
     * The memo action is always first. Each case then appends its buttons in display order, and
     * any state not listed yields only the memo button. Example: state 50, a wx_wm order and
     * delivery status 1 give memo, the refund alert and print, with no send-goods button.
     */
    private static List<ServerActionModel> buildActionList(Context context,
                                                           int orderState,
                                                           int deliveryStatus,
                                                           boolean isWxWm) {
        List<ServerActionModel> actionList = new ArrayList<>();
        String namememo =context.getString(R.string.orders_action_button_memo);
        actionList.add(createGotoNativeAction(namememo , "trade_memo"));
        switch (orderState) {
            case 10:
                String nameclose = context.getString(R.string.orders_action_button_close);
                actionList.add(createGotoNativeAction(nameclose, "trade_close"));
                break;
            case 30:

                if (isWxWm) {
                    String nameMark = context.getString(R.string.orders_action_button_refuse_mark);
                    // For wx_wm orders the refuse button becomes a server "alert" action whose
                    // parameters come from a string resource, instead of the native trade_refuse
                    // action used for other orders.
                    actionList.add(createServerActionWithParams(nameMark,
                            "alert",
                            "",
                            context.getString(R.string.orders_action_button_refuse_param)));
                } else {
                    String nameRef = context.getString(R.string.orders_action_button_refuse);
                    actionList.add(createGotoNativeAction(nameRef,"trade_refuse"));
                }
                String nameReceive = context.getString(R.string.orders_action_button_receive);
                actionList.add(createGotoNativeAction(nameReceive, "trade_receive"));

                break;
            case 50:

                if (isWxWm) {
                    String namemarks = context.getString(R.string.orders_action_button_refund_mark);
                    // This follows the same pattern as state 30: wx_wm orders get an alert action
                    // for refund and other orders get the native trade_refund action.
                    actionList.add(createServerActionWithParams(namemarks,
                            "alert",
                            "",
                            context.getString(R.string.orders_action_button_refund_param)));
                } else {
                    String namerefund = context.getString(R.string.orders_action_button_refund);
                    actionList.add(createGotoNativeAction(namerefund, "trade_refund"));
                }

                String nameprint = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprint , "trade_print"));

                // The self-send button is left out only when delivery status is exactly 1. Every
                // other value, including -1 for no delivery info, adds it.
                if (deliveryStatus != 1) {
                    String namesend = context.getString(R.string.orders_action_button_self_send_goods);
                    actionList.add(createGotoNativeAction(namesend, "trade_send_goods"));
                }
                break;
            // States 60 and 100 produce the same pair of buttons after the memo, refund then
            // print. State 99 gets only print.
            case 60:

                String namerefun = context.getString(R.string.orders_action_button_refund);
                actionList.add(createGotoNativeAction(namerefun, "trade_refund"));

                String nameprint2 = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprint2, "trade_print"));
                break;
            case 99:

                String nameprin4 = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprin4, "trade_print"));
                break;
            case 100:
                String nameRefun = context.getString(R.string.orders_action_button_refund);
                actionList.add(createGotoNativeAction(nameRefun, "trade_refund"));

                String nameprint5 = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprint5, "trade_print"));
                break;
        }
        return actionList;
    }

    /**
     * This is a shorter set than buildActionList, with no wx_wm or delivery input. After the memo,
     * state 10 adds close, states 99 and 100 add print, and every other state, 30, 50 and 60
     * included, yields only memo.
     */
    public static List<ServerActionModel> buildQuickActionList(Context context,
                                                               int orderState) {
        List<ServerActionModel> actionList = new ArrayList<>();
        String namememo =context.getString(R.string.orders_action_button_memo);
        actionList.add(createGotoNativeAction(namememo , "trade_memo"));
        switch (orderState) {
            case 10:
                String nameclose = context.getString(R.string.orders_action_button_close);
                actionList.add(createGotoNativeAction(nameclose, "trade_close"));
                break;
            case 100:
                String nameprint5 = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprint5, "trade_print"));
                break;
            case 99:
                String nameprin4 = context.getString(R.string.orders_action_button_print);
                actionList.add(createGotoNativeAction(nameprin4, "trade_print"));
                break;
        }
        return actionList;
    }

    /**
     * States 70, 10 and 50 are drawn in the red text colour and all other states in the normal
     * text colour. The colour is resolved through ContextCompat so it follows the context's theme.
     */
    public static int getStateTextColor(Context context, int orderState) {
        if (orderState == 70
                || orderState == 10
                || orderState == 50) {
            return ContextCompat.getColor(context,R.color.Text_Red);
        } else {
            return ContextCompat.getColor(context,R.color.Text);
        }
    }

    /**
     * Shows, fills or hides the delivery row for one order. Several paths return early after
     * hiding the row, and only a path that falls through reaches the final call that shows it.
     * Buttons are added to viewGroup and report their type through the listener.
     */
    public static void bindDeliveryStatus(final Context context, View rlDeliveryStatus, ViewGroup viewGroup, View lineV, ImageView icon, TextView status, final OrderEntity order, final BaseOrderContract.AdapterClickListener listener) {
        // Each flag is read on every call with the default given here. IS_DADA defaults to true,
        // so the row is considered unless that flag was stored as false.
        boolean CAN_USE_FENGNIAO = Prefs.getInstance().getBoolean("CAN_USE_FENGNIAO", false);
        boolean IS_CANYIN_TYPE = Prefs.getInstance().getBoolean("IS_CANYIN_TYPE", false);
        boolean IS_THIRD_DELIVERY = Prefs.getInstance().getBoolean("IS_THIRD_DELIVERY", false);
        boolean IS_AUTO_CALL = Prefs.getInstance().getBoolean("IS_AUTO_CALL", false);
        boolean IS_DADA = Prefs.getInstance().getBoolean("IS_DADA", true);

        // With neither IS_DADA nor CAN_USE_FENGNIAO set, the row is hidden whatever the order
        // holds, and a null deliveryInfo hides it as well.
        if (IS_DADA || CAN_USE_FENGNIAO) {

            if (order.deliveryInfo != null) {
                final int deliveryStatus = order.deliveryInfo.state;
                int deliverySource = order.deliveryInfo.cancelFrom;
                String deliveryReason = order.deliveryInfo.cancelReason;

                // Filters by order state first: states 10 and 30 always hide the row, 60 keeps it
                // only for delivery states 3 or 4, and 99 and 100 keep it only for 4. Any other
                // order state goes on to the delivery-state switch unfiltered.
                switch (order.fullOrderInfo.mainOrderInfo.state) {
                    case 10:
                    case 30:
                        rlDeliveryStatus.setVisibility(View.GONE);
                        return;
                    case 60:
                        switch (deliveryStatus) {
                            //配送中
                            case 3:
                            //已送达
                            case 4:
                                break;
                            default:
                                rlDeliveryStatus.setVisibility(View.GONE);
                                return;
                        }
                        break;
                    case 99:
                    case 100:
                        switch (deliveryStatus) {
                            //已送达
                            case 4:
                                break;
                            default:
                                rlDeliveryStatus.setVisibility(View.GONE);
                                return;
                        }
                        break;
                }

                // The listener reads detailUrl when clicked, not at bind time, so it uses whatever
                // deliveryInfo the captured order holds at that moment. Only states 2, 3 and 4
                // attach it; the others clear the row's click listener.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStatusAction(order.deliveryInfo.detailUrl);
                    }
                };
                // Clearing first keeps buttons from an earlier bind of the same views from piling
                // up, since every case below adds buttons without removing any.
                viewGroup.removeAllViews();
                // A delivery state outside 0 to 7 matches no case, so the text, icon, divider and
                // click listener keep their previous values and the row is still shown at the end.
                switch (deliveryStatus) {
                    case 0:
                        // State 0 is shown only with IS_THIRD_DELIVERY set. Otherwise the row is
                        // hidden and the method returns before any button is added.
                        if (IS_THIRD_DELIVERY) {
                            rlDeliveryStatus.setOnClickListener(null);
                            lineV.setVisibility(View.GONE);
                            // The auto-call text is used when IS_AUTO_CALL is set and there is no
                            // positive expected receive time, or no address info at all. Example:
                            // IS_AUTO_CALL true and expectReceiveTime 0 give the auto-call
                            // message, the ready icon and a single CALL button.
                            if (IS_AUTO_CALL
                                    && (order.fullOrderInfo == null
                                    || order.fullOrderInfo.orderAddressInfo == null
                                    || order.fullOrderInfo.orderAddressInfo.expectReceiveTime <= 0)) {
                                status.setText(R.string.delivery_msg_aotocall);
                                icon.setImageResource(R.drawable.icon_delivery_ready);
                                viewGroup.addView(createDeliveryButton(context,
                                        new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                .getResources()
                                                .getString(R.string.delivery_action_button_call), "CALL"),
                                        order, listener));
                            } else {
                                status.setText(R.string.delivery_msg_uncall);
                                icon.setImageResource(R.drawable.icon_delivery_green);
                                // The tip-call button appears only when the shop is not the
                                // IS_CANYIN_TYPE kind, IS_DADA is set and CAN_USE_FENGNIAO is not.
                                // The plain CALL button is always added after it.
                                if (!IS_CANYIN_TYPE && IS_DADA && !CAN_USE_FENGNIAO) {
                                    viewGroup.addView(createDeliveryButton(context,
                                            new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                    .getResources()
                                                    .getString(R.string.delivery_action_button_tipcall), "CALL_WITH_TIP"),
                                            order, listener));
                                }
                                viewGroup.addView(createDeliveryButton(context,
                                        new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                .getResources()
                                                .getString(R.string.delivery_action_button_call), "CALL"),
                                        order, listener));
                            }
                            status.setTextColor(context.getResources().getColor(R.color.cy_green));
                        } else {
                            rlDeliveryStatus.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    // State 1 is not gated by IS_THIRD_DELIVERY. It shows the delivery fee,
                    // converted from cents, inside the waiting text. ADD_TIP is added only for a
                    // non-IS_CANYIN_TYPE shop with IS_DADA, and CANCEL_CALL is always added last.
                    case 1:
                        rlDeliveryStatus.setOnClickListener(null);
                        lineV.setVisibility(View.GONE);
                        status.setText(context.getString(R.string.delivery_msg_wait_accept
                                , DigitUtil.formatCents(order.deliveryInfo.deliveryFee)));
                        if (!IS_CANYIN_TYPE && IS_DADA) {
                            viewGroup.addView(createDeliveryButton(context,
                                    new OrderEntity.DeliveryInfo.ButtonInfo(context
                                            .getResources()
                                            .getString(R.string.delivery_action_button_add_tip), "ADD_TIP"),
                                    order, listener));
                        }
                        viewGroup.addView(createDeliveryButton(context,
                                new OrderEntity.DeliveryInfo.ButtonInfo(context
                                        .getResources()
                                        .getString(R.string.cancel_cy), "CANCEL_CALL"),
                                order, listener));
                        status.setTextColor(context.getResources().getColor(R.color.cy_green));
                        icon.setImageResource(R.drawable.icon_delivery_green);
                        break;
                    // States 2, 3 and 4 add no buttons. Instead the whole row becomes clickable to
                    // open the detail URL, and the divider lineV is shown, unlike in the other
                    // states.
                    case 2:
                        rlDeliveryStatus.setOnClickListener(onClickListener);
                        lineV.setVisibility(View.VISIBLE);
                        status.setText(context.getString(R.string.delivery_msg_wait_pickup
                                , DigitUtil.formatCents(order.deliveryInfo.deliveryFee)));
                        status.setTextColor(context.getResources().getColor(R.color.cy_green));
                        icon.setImageResource(R.drawable.icon_delivery_green);
                        break;
                    case 3:
                        rlDeliveryStatus.setOnClickListener(onClickListener);
                        lineV.setVisibility(View.VISIBLE);
                        status.setText(R.string.delivery_msg_ontheway);
                        status.setTextColor(context.getResources().getColor(R.color.cy_green));
                        icon.setImageResource(R.drawable.icon_delivery_green);
                        break;
                    case 4:
                        rlDeliveryStatus.setOnClickListener(onClickListener);
                        lineV.setVisibility(View.VISIBLE);
                        status.setText(R.string.delivery_msg_complete);
                        status.setTextColor(context.getResources().getColor(R.color.cy_green));
                        icon.setImageResource(R.drawable.icon_delivery_green);
                        break;
                    case 5:
                        if (IS_THIRD_DELIVERY) {
                            rlDeliveryStatus.setOnClickListener(null);
                            lineV.setVisibility(View.GONE);
                            // The cancel text depends on cancelFrom: 0 always uses the system
                            // message, 2 the merchant message, and 1 and 3 prefer the server's
                            // cancelReason, falling back to the deliveryman or system message when
                            // it is empty. Any other value shows empty text. Example: cancelFrom 1
                            // with an empty reason shows the deliveryman message.
                            if (deliverySource == 0) {
                                deliveryReason = context.getString(R.string.delivery_msg_canceled_system);
                            } else if (deliverySource == 1) {
                                deliveryReason = TextUtils.isEmpty(deliveryReason)
                                        ? context.getString(R.string.delivery_msg_canceled_deliveryman)
                                        : deliveryReason;
                            } else if (deliverySource == 2) {
                                deliveryReason = context.getString(R.string.delivery_msg_canceled_merchant);
                            } else if (deliverySource == 3) {
                                deliveryReason = TextUtils.isEmpty(deliveryReason)
                                        ? context.getString(R.string.delivery_msg_canceled_system)
                                        : deliveryReason;
                            } else {
                                deliveryReason = "";
                            }
                            status.setText(deliveryReason);
                            status.setTextColor(context.getResources().getColor(R.color.view_action_red));
                            icon.setImageResource(R.drawable.icon_delivery_red);

                            // States 5, 6 and 7 share one button rule: CALL_WITH_TIP only for a
                            // non-IS_CANYIN_TYPE shop with IS_DADA, then RECALL always. All three
                            // also use the red text colour and red icon.
                            if (!IS_CANYIN_TYPE && IS_DADA) {
                                viewGroup.addView(createDeliveryButton(context,
                                        new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                .getResources()
                                                .getString(R.string.delivery_action_button_tipcall), "CALL_WITH_TIP"),
                                        order, listener));
                            }
                            viewGroup.addView(createDeliveryButton(context,
                                    new OrderEntity.DeliveryInfo.ButtonInfo(context
                                            .getResources()
                                            .getString(R.string.delivery_action_button_recall), "RECALL"),
                                    order, listener));
                        } else {
                            rlDeliveryStatus.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    case 6:
                        if (IS_THIRD_DELIVERY) {
                            rlDeliveryStatus.setOnClickListener(null);
                            lineV.setVisibility(View.GONE);
                            status.setTextColor(context.getResources().getColor(R.color.view_action_red));
                            if (IS_THIRD_DELIVERY) {
                                // In state 6 the server's cancelReason is shown when present, and
                                // the system-cancel message is shown when it is null or empty.
                                deliveryReason = TextUtils.isEmpty(deliveryReason)
                                        ? context.getString(R.string.delivery_msg_canceled_system)
                                        : deliveryReason;
                            } else {
                                deliveryReason = context.getString(R.string.delivery_msg_failed);
                            }
                            status.setText(deliveryReason);
                            icon.setImageResource(R.drawable.icon_delivery_red);
                            if (!IS_CANYIN_TYPE && IS_DADA) {
                                viewGroup.addView(createDeliveryButton(context,
                                        new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                .getResources()
                                                .getString(R.string.delivery_action_button_tipcall), "CALL_WITH_TIP"),
                                        order, listener));
                            }
                            viewGroup.addView(createDeliveryButton(context,
                                    new OrderEntity.DeliveryInfo.ButtonInfo(context
                                            .getResources()
                                            .getString(R.string.delivery_action_button_recall), "RECALL"),
                                    order, listener));
                        } else {
                            rlDeliveryStatus.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    case 7:
                        if (IS_THIRD_DELIVERY) {
                            rlDeliveryStatus.setOnClickListener(null);
                            lineV.setVisibility(View.GONE);
                            status.setTextColor(context.getResources().getColor(R.color.view_action_red));
                            // State 7 always shows the fixed expired message and ignores
                            // cancelReason and cancelFrom.
                            status.setText(R.string.delivery_msg_expired);
                            icon.setImageResource(R.drawable.icon_delivery_red);
                            if (!IS_CANYIN_TYPE && IS_DADA) {
                                viewGroup.addView(createDeliveryButton(context,
                                        new OrderEntity.DeliveryInfo.ButtonInfo(context
                                                .getResources()
                                                .getString(R.string.delivery_action_button_tipcall), "CALL_WITH_TIP"),
                                        order, listener));
                            }
                            viewGroup.addView(createDeliveryButton(context,
                                    new OrderEntity.DeliveryInfo.ButtonInfo(context
                                            .getResources()
                                            .getString(R.string.delivery_action_button_recall), "RECALL"),
                                    order, listener));
                        } else {
                            rlDeliveryStatus.setVisibility(View.GONE);
                            return;
                        }
                        break;
                }

                // Only paths that did not return early get here, so the row is made visible after
                // its text, icon and buttons are set.
                rlDeliveryStatus.setVisibility(View.VISIBLE);

            } else {
                rlDeliveryStatus.setVisibility(View.GONE);
            }

        } else {
            rlDeliveryStatus.setVisibility(View.GONE);
        }
    }

    public static void bindPreTimeText(Context context, OrderEntity order, TextView preTimeTv) {
        SpannableStringBuilder preTimeStr = buildPreTimeText(order);
        preTimeTv.setText(preTimeStr);
        // The view is hidden when buildPreTimeText returns an empty builder. That happens when the
        // order is not type 40 or its full or main order info is missing.
        preTimeTv.setVisibility(preTimeStr.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only orders with orderType 40 get text. A positive expectReceiveTime gives the prefix, a
     * time and the suffix, and a zero or negative one gives the in-time text. The address info is
     * dereferenced for type 40 orders, so it must be non-null there.
     */
    public static SpannableStringBuilder buildPreTimeText(OrderEntity order) {
        SpannableStringBuilder preTimeStr = new SpannableStringBuilder();
        if (order.fullOrderInfo != null
                && order.fullOrderInfo.mainOrderInfo != null
                && order.fullOrderInfo.mainOrderInfo.orderType == 40) {
            if (order.fullOrderInfo.orderAddressInfo.expectReceiveTime > 0) {
                preTimeStr.append(Res.getString(R.string.order_pre));
                int orderState = order.fullOrderInfo.mainOrderInfo.state;
                // States 10 to 70 listed here use formatDeliveryTime, and 99 and 100 use the short
                // date-time format. Any other state adds no time, so the result is the prefix
                // followed directly by the suffix.
                switch (orderState) {
                    case 10:
                    case 30:
                    case 50:
                    case 60:
                    case 70:
                        preTimeStr.append(OrderUtil.formatDeliveryTime(order.fullOrderInfo.orderAddressInfo.expectReceiveTime));
                        break;

                    case 99:
                    case 100:
                        preTimeStr.append(OrderUtil.formatShortDateTime(order.fullOrderInfo.orderAddressInfo.expectReceiveTime));
                        break;
                }
                preTimeStr.append(Res.getString(R.string.order_to));
            } else {
                preTimeStr.append(Res.getString(R.string.order_receive_status_in_time));
            }
        }
        return preTimeStr;
    }

    /**
     * Builds one delivery action button. The width and height come from dimension resources. The
     * left margin of 32 is in raw pixels, because LayoutParams margins are pixel values.
     * setTextSize(14) uses scaled-pixel units.
     */
    private static TextView createDeliveryButton(Context context, OrderEntity.DeliveryInfo.ButtonInfo buttonInfo, OrderEntity order, final BaseOrderContract.AdapterClickListener listener) {
        int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.orders_list_item_tool_button_width);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
                context.getResources().getDimensionPixelSize(R.dimen.text_button_height));
        params.leftMargin = 32;
        params.gravity = Gravity.CENTER;
        // Inflating with a null parent means the layout's root parameters are not applied, which
        // is why the explicit LayoutParams are set on the view before it is returned.
        TextView buttonView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.order_list_item_delivery_button, null);
        buttonView.setTextSize(14);
        buttonView.setText(buttonInfo.name);
        // The action type is carried in the view tag. The click handler reads it back and ignores
        // a tag that is null or empty, so only a tagged button reports onOrderAction.
        buttonView.setTag(buttonInfo.type);
        // The order parameter is not final, so it is copied into a final local for the anonymous
        // click listener to capture.
        final OrderEntity orderEntity = order;
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null
                        && !TextUtils.isEmpty(v.getTag().toString())) {
                    listener.onOrderAction(orderEntity, v.getTag().toString());
                }
            }
        });
        buttonView.setLayoutParams(params);
        return buttonView;
    }
}
