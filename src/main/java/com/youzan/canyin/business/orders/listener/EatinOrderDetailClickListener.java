/*
 * Turns server-defined action buttons on the dine-in order detail screen into native screens and
 * presenter calls. onItemAction hands the action type, name and parameter to ServerActions. When
 * ServerActions calls back with a native action name, a switch opens remark editing, printing,
 * refund, retreat food, add food, payment or cancellation, and most branches log a tracking event
 * prefixed by source. onAlertConfirm opens the refund screen for a confirmed refund alert. The
 * remaining interface callbacks are empty.
 */
package com.youzan.canyin.business.orders.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.OrderContants;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.business.orders.common.contract.EatinOrderDetailContract;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.ui.OrderRefundActivity;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.business.orders.ui.RetreatFoodActivity;
import com.youzan.canyin.common.action.ServerActions;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;

public class EatinOrderDetailClickListener  implements BaseOrderContract.AdapterClickListener<EatinOrderDetailEntity>{

    /**
     * This value is the first part joined by OrderContants.joinWithDot with each branch's suffix,
     * such as "memo" or "print", to name tracking events.
     */
    private String source;

    /**
     * Both refund paths cast this to Activity, so a non-Activity context makes them throw
     * ClassCastException.
     */
    private Context context;
    private EatinOrderDetailContract.Presenter presenter;
    private PrintCallback printCallback;

    public EatinOrderDetailClickListener(Context context, EatinOrderDetailContract.Presenter presenter, PrintCallback printCallback,String source) {
        this.context = context;
        this.presenter = presenter;
        this.printCallback = printCallback;
        this.source = source;
    }

    @Override
    public void onItemAction(final EatinOrderDetailEntity entity, String actionType, String actionName, String parameter, View view) {
        ServerActions.create(context)
                .setActionType(actionType)
                .setActionName(actionName)
                .setParameter(parameter)
                .executeWithCallback(new ServerActions.ActionCallbackImp() {
                    @Override
                    public void onNativeAction(String actionName, Object valueAction) {
                        // The base implementation runs first, then the local switch. Action names
                        // not listed fall through with no effect.
                        super.onNativeAction(actionName, valueAction);
                        switch (actionName) {
                            case "trade_memo":
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"memo"));
                                Intent intent = new Intent(context, OrderRemarkEditActivity.class);
                                // REORDER_TO_FRONT brings an existing remark screen forward
                                // instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                // The order id is concatenated with an empty string so it travels
                                // as a String extra.
                                intent.putExtra("EXTRA_ORDER_ID", "" + entity.baseInfo.businessOrderId);
                                intent.putExtra("EXTRA_ORDER_COMMENT", entity.baseInfo.sellerMemo);
                                intent.putExtra("EXTRA_ORDER_TYPE", "DIANCAN");
                                context.startActivity(intent);
                                break;
                            case "trade_print":
                                // The clicked view and the shared print callback go to the
                                // presenter, which owns the printing.
                                presenter.printOrder(entity, true, view, printCallback);
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"print"));
                                break;
                            case "trade_refund":
                                OrderRefundActivity.start((Activity) context, entity.baseInfo.orderNo);
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"refund"));
                                break;
                            case "retreat_food":
                                // The retreat screen gets the order's goods info and the table id
                                // as a string.
                                RetreatFoodActivity.start(context, entity.goodsInfo, ""+entity.baseInfo.tableId);
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"retreat"));
                                break;
                            case "add_food":
                                Navigator.invoke("gotoDianCanWeb", context,
                                        entity.baseInfo.tableId,entity.baseInfo.tableNo,true);
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"add_food"));
                                break;
                            // This action is recognised but deliberately does nothing here.
                            case "trade_add_fee":
                                break;
                            // Same pay-channel route as settle_accounts. The two differ only in
                            // the EXTRA_ADD_ORDER_AND_PAY flag (true here) and in logging before
                            // rather than after navigation. totalFee is cast to long for the price
                            // extra.
                            case "add_order_and_pay":
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"pay_and_order"));
                                ZanURLRouter.from(context)
                                        .setUri(ZanRouterUri.scheme("canyin").host("pay").path("channel"))
                                        .putExtra("extra_diancan_id", entity.baseInfo.diancanId)
                                        .putExtra("extra_business_order_id", entity.baseInfo.businessOrderId)
                                        .putExtra("extra_price", (long) entity.goodsInfo.totalFee)
                                        .putExtra("EXTRA_ADD_ORDER_AND_PAY", true)
                                        .putExtra("from", "eatin_order_detail")
                                        .navigate();
                                break;
                            case "settle_accounts":
                                ZanURLRouter.from(context)
                                        .setUri(ZanRouterUri.scheme("canyin").host("pay").path("channel"))
                                        .putExtra("extra_diancan_id", entity.baseInfo.diancanId)
                                        .putExtra("extra_business_order_id", entity.baseInfo.businessOrderId)
                                        .putExtra("extra_price", (long) entity.goodsInfo.totalFee)
                                        .putExtra("EXTRA_ADD_ORDER_AND_PAY", false)
                                        .putExtra("from", "eatin_order_detail")
                                        .navigate();
                                // The settle event is logged after navigation starts, unlike
                                // pay_and_order.
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"settle"));
                                break;
                            case "trade_cancel":
                                // The cancel event is logged as soon as the dialog appears,
                                // whether or not the user confirms.
                                BaseApplication.instance().getAppTracker().trackEvent(OrderContants.joinWithDot(source,"cancel_order"));
                                DialogUtil.showThreeButtonDialog(context, R.string.order_delete_dialog_msg,
                                        R.string.order_delete_dialog_confirm, R.string.order_delete_dialog_cancel, new DialogUtil.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Only the confirm button cancels; the table id is
                                                // passed as a string. The second listener is empty,
                                                // so that button triggers nothing here.
                                                presenter.cancelOrder(""+entity.baseInfo.tableId);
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
                        switch (actionName) {
                            // Refund is also reachable through a confirmed server alert. Every
                            // other alert name is ignored.
                            case "trade_refund":
                                OrderRefundActivity.start((Activity) context, entity.baseInfo.orderNo);
                                break;
                            default:
                                //Do nothing
                        }
                    }
                });
    }

    /**
     * The three remaining AdapterClickListener callbacks are no-ops for the detail screen.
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
