/*
 * Handles the same server-defined action buttons for rows in the dine-in order list, reading flat
 * fields of EatinOrderEntity. Events go to TalkingDataManager under fixed names instead of a
 * source prefix. Unlike the detail listener, retreat_food opens the order detail screen and names
 * the action that launched it, refund is not logged, and settle_accounts tags its origin as the
 * list. After ServerActions resolves an action, the switch picks exactly one branch; names not
 * listed do nothing.
 */
package com.youzan.canyin.business.orders.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.business.orders.common.contract.EatinOrderListContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.ui.EatinOrderDetailActivity;
import com.youzan.canyin.business.orders.ui.OrderRefundActivity;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.common.action.ServerActions;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;

public class EatinOrderListClickListener  implements BaseOrderContract.AdapterClickListener<EatinOrderEntity>{

    /**
     * Cast to Activity for the refund paths, so it must be an Activity when those actions fire.
     */
    private Context context;
    private EatinOrderListContract.Presenter presenter;
    private PrintCallback printCallback;

    public EatinOrderListClickListener(Context context, EatinOrderListContract.Presenter presenter, PrintCallback printCallback) {
        this.context = context;
        this.presenter = presenter;
        this.printCallback = printCallback;
    }

    @Override
    public void onItemAction(final EatinOrderEntity entity, String actionType, String actionName, String parameter, View view) {
        ServerActions.create(context)
                .setActionType(actionType)
                .setActionName(actionName)
                .setParameter(parameter)
                .executeWithCallback(new ServerActions.ActionCallbackImp() {
                    @Override
                    public void onNativeAction(String actionName, Object valueAction) {
                        // The base behaviour runs before the local switch, as in the detail
                        // listener.
                        super.onNativeAction(actionName, valueAction);
                        switch (actionName) {
                            case "trade_memo":
                                TalkingDataManager.onEvent(context, "order.diancan.remark");
                                Intent intent = new Intent(context, OrderRemarkEditActivity.class);
                                // REORDER_TO_FRONT reuses an existing remark screen; the id is
                                // sent as a string and the order type is fixed to DIANCAN.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("EXTRA_ORDER_ID", "" + entity.businessOrderId);
                                intent.putExtra("EXTRA_ORDER_COMMENT", entity.sellerMemo);
                                intent.putExtra("EXTRA_ORDER_TYPE", "DIANCAN");
                                context.startActivity(intent);
                                break;
                            case "trade_print":
                                presenter.printOrder(entity, true, view, printCallback);
                                TalkingDataManager.onEvent(context, "order.diancan.print");
                                break;
                            case "trade_refund":
                                // Refund from the list logs no event.
                                OrderRefundActivity.start((Activity) context, entity.orderNo);
                                break;
                            case "retreat_food":
                                // Retreat from a list row goes through the detail screen. It
                                // passes the diancan id as a string, the table number and the
                                // action name, so the detail screen knows which button opened it.
                                Intent intent1 = new Intent(context, EatinOrderDetailActivity.class);
                                intent1.putExtra("EXTRA_DIANCAN_ID", "" + entity.diancanId);
                                intent1.putExtra("EXTRA_TABLE_NO", entity.tableNo);
                                intent1.putExtra("BUTTON_ACTION", actionName);
                                context.startActivity(intent1);
                                break;
                            case "add_food":
                                // Add food calls the gotoDianCanWeb route with the table id, table
                                // number and true, then logs the event.
                                Navigator.invoke("gotoDianCanWeb", context,
                                        entity.tableId,entity.tableNo,true);
                                TalkingDataManager.onEvent(context, "order.diancan.add_food");
                                break;
                            // Recognised but intentionally does nothing.
                            case "trade_add_fee":
                                break;
                            case "add_order_and_pay":
                                // Pay-and-order tags from as eatin_order_detail even though it
                                // starts in the list, while the settle branch below uses
                                // eatin_order_list. The fee is cast to long for the price extra.
                                ZanURLRouter.from(context)
                                        .setUri(ZanRouterUri.scheme("canyin").host("pay").path("channel"))
                                        .putExtra("extra_diancan_id", entity.diancanId)
                                        .putExtra("extra_business_order_id", entity.businessOrderId)
                                        .putExtra("extra_price", (long) entity.totalFee)
                                        .putExtra("EXTRA_ADD_ORDER_AND_PAY", true)
                                        .putExtra("from", "eatin_order_detail")
                                        .navigate();
                                TalkingDataManager.onEvent(context, "order.diancan.pay_and_order");
                                break;
                            case "settle_accounts":
                                ZanURLRouter.from(context)
                                        .setUri(ZanRouterUri.scheme("canyin").host("pay").path("channel"))
                                        .putExtra("extra_diancan_id", entity.diancanId)
                                        .putExtra("extra_business_order_id", entity.businessOrderId)
                                        .putExtra("extra_price", (long) entity.totalFee)
                                        .putExtra("EXTRA_ADD_ORDER_AND_PAY", false)
                                        .putExtra("from", "eatin_order_list")
                                        .navigate();
                                TalkingDataManager.onEvent(context, "order.diancan.settle");
                                break;
                            case "trade_cancel":
                                // No event is logged when the dialog opens. The dismiss listener
                                // passed after confirm is empty.
                                DialogUtil.showThreeButtonDialog(context, R.string.order_delete_dialog_msg,
                                        R.string.order_delete_dialog_confirm, R.string.order_delete_dialog_cancel, new DialogUtil.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                // The event is sent only on confirm.
                                                presenter.cancelOrder(""+entity.tableId);
                                                TalkingDataManager.onEvent(context, "order.diancan.cancel");
                                            }
                                        }, new DialogUtil.OnClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, true);
                                break;
                        }
                    }

                    @Override
                    public void onAlertConfirm(String actionName, Object valueAction) {
                        // Only refund alerts are acted on; any other confirmed alert name is
                        // ignored.
                        switch (actionName) {
                            case "trade_refund":
                                OrderRefundActivity.start((Activity) context, entity.orderNo);
                                break;
                            default:

                        }
                    }
                });
    }

    /**
     * The three remaining AdapterClickListener callbacks are no-ops for the list.
     */
    @Override
    public void onStatusAction(String actionName) {

    }

    @Override
    public void onOrderAction(OrderEntity entity, String actionType) {

    }

    @Override
    public void onCancelAction(String actionType) {

    }
}
