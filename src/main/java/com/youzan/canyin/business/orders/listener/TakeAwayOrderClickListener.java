/*
 * Turns taps on a takeaway order's card into order operations. onItemAction passes the tapped
 * action's type, name and parameter to ServerActions. Its callback maps the returned native tag
 * either to an activity launch or to a presenter call, and logs a TalkingData event for most tags.
 * onAlertConfirm handles refuse and refund once the user confirms an alert. Delivery buttons go
 * through onOrderAction, which maps fixed action strings to presenter delivery calls. Every
 * handler shares the context, presenter and print callback set in the constructor.
 */
package com.youzan.canyin.business.orders.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.business.orders.common.contract.TakeAwayOrderListContract;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.ui.ModifyPriceActivity;
import com.youzan.canyin.business.orders.ui.OrderCloseActivity;
import com.youzan.canyin.business.orders.ui.OrderRefundActivity;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.common.action.ServerActions;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;

public class TakeAwayOrderClickListener implements BaseOrderContract.AdapterClickListener<OrderEntity> {

    /**
     * Cast to Activity for the price-change and refund screens, so those tags need an Activity
     * here and would throw ClassCastException with any other context.
     */
    private Context context;
    private TakeAwayOrderListContract.Presenter presenter;
    /**
     * Handed to confirmOrder and printOrder, so the owner of this listener gets the outcome of
     * those prints.
     */
    private PrintCallback printCallback;

    public TakeAwayOrderClickListener(Context context, TakeAwayOrderListContract.Presenter presenter, PrintCallback printCallback) {
        this.context = context;
        this.presenter = presenter;
        this.printCallback = printCallback;
    }

    /**
     * desc becomes the action type, appName the action name and appUrl the parameter. order and
     * view are final because the anonymous callback captures them and uses them when ServerActions
     * calls back.
     */
    @Override
    public void onItemAction(final OrderEntity order, String desc, String appName, String appUrl, final View view) {

        ServerActions.create(context)
                .setActionType(desc)
                .setActionName(appName)
                .setParameter(appUrl)
                .executeWithCallback(new ServerActions.ActionCallbackImp() {

                    @Override
                    public void onNativeAction(String clickTag, Object data) {
                        // The base callback's handling runs before the tag switch below.
                        super.onNativeAction(clickTag, data);
                        // A switch on a String throws NullPointerException for a null tag, so
                        // clickTag must not be null here.
                        switch (clickTag) {
                            case "trade_change_price":
                                ModifyPriceActivity.start((Activity) context, order);
                                break;
                            case "trade_send_goods":
                                // Sending the goods is delegated to the presenter and logged as a
                                // self delivery.
                                presenter.expressOrder(order);
                                TalkingDataManager.onEvent(context, "order.takeaway.send_self");
                                break;
                            case "trade_close":
                                TalkingDataManager.onEvent(context, "order.takeaway.close");
                                OrderCloseActivity.start(context, order);
                                break;
                            case "trade_refuse":
                                presenter.refuseOrder(order);
                                TalkingDataManager.onEvent(context, "order.takeaway.refuse");
                                break;
                            case "trade_receive":
                                // Confirming takes the print callback as well, so any print the
                                // presenter starts reports to the same handler as a manual print.
                                presenter.confirmOrder(order, printCallback);
                                TalkingDataManager.onEvent(context, "order.takeaway.confirm");
                                break;
                            case "trade_print":
                                // The tapped view goes along with the print request. When this
                                // listener is called without a view, null is passed through.
                                presenter.printOrder(order, true, view, printCallback);
                                TalkingDataManager.onEvent(context, "order.takeaway.print");
                                break;
                            case "trade_memo":
                                TalkingDataManager.onEvent(context, "order.takeaway.remark");
                                OrderRemarkEditActivity.start(context, order);
                                break;
                            case "trade_refund":
                                // Only the order number is passed, reached through
                                // fullOrderInfo.mainOrderInfo. A null anywhere in that chain
                                // throws here.
                                OrderRefundActivity.start((Activity) context, order.fullOrderInfo.mainOrderInfo.orderNo);
                                TalkingDataManager.onEvent(context, "order.takeaway.refund");
                                break;
                            // Tags not listed above are ignored.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAlertConfirm(String action, Object data) {

                        if ("trade_refuse".equals(action)) {
                            presenter.refuseOrder(order);
                            TalkingDataManager.onEvent(context, "order.takeaway.refuse");
                        } else if ("trade_refund".equals(action)) {
                            OrderRefundActivity.start((Activity) context, order.fullOrderInfo.mainOrderInfo.orderNo);
                        }
                    }
                });
    }

    @Override
    public void onCancelAction(final String phone) {
        // The call happens only if the user confirms the dialog that shows the number.
        DialogUtil.showCancelableDialog(context, phone, context.getString(R.string.orders_call),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // ACTION_CALL dials at once rather than opening the dialer, so it needs
                        // the CALL_PHONE permission at runtime.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        try {
                            context.startActivity(intent);
                        } catch (SecurityException e) {
                            // Without that permission the dialer opens with the number filled in.
                            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        }
                    }
                }, true);
    }


    /**
     * The seller memo is shown through ActionUtil. This handler is not part of the adapter
     * contract.
     */
    public void onMemoClick(String sellerMemo) {
        ActionUtil.showMemo(context, sellerMemo);
    }

    @Override
    public void onStatusAction(String deliveryDetailUrl) {
        // The delivery detail link opens with whatever URL the card passed, unchanged.
        ActionUtil.openUrl(context, deliveryDetailUrl);
    }

    @Override
    public void onOrderAction(OrderEntity order, String action) {

        // A switch on a String throws NullPointerException for a null action, so action must not
        // be null. Both tip cases pass the action string on, so the presenter can tell adding a
        // tip from calling with one.
        switch (action) {
            case "CALL":
                // Zero tips: the delivery is called without a tip.
                presenter.callDelivery(order, 0);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.call");
                break;
            case "CANCEL_CALL":
                presenter.cancelDeliveryCall(order);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.cancel");
                break;
            case "RECALL":
                presenter.recallDelivery(order);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.recall");
                break;
            case "ADD_TIP":
                // Only the call-with-tip path logs an event.
                presenter.loadDeliveryTip(order, action);
                break;
            case "CALL_WITH_TIP":
                presenter.loadDeliveryTip(order, action);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.call_with_tip");
                break;
            // Any other action string is ignored.
            default:
                break;
        }
    }
}
