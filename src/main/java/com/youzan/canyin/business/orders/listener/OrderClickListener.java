/*
 * Turns taps on order list rows into actions. An action button's URI, page and component are
 * handed to the ServerActions builder, and the scene string that comes back to the callback picks
 * either a presenter call or a screen to open. Most scenes are also logged as a TalkingData event.
 * Delivery buttons are routed by a server name string instead, phone taps show a dialog before
 * dialling, and plain links go to ActionUtil. Every path uses the context, presenter and print
 * callback given to the constructor, and the refund and price screens cast the context to
 * Activity, so it must be one there.
 */
package com.youzan.canyin.business.orders.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.contract.OrderListContract;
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

public class OrderClickListener implements OrderListContract.AdapterClickListener<OrderEntity> {

    /**
     * Used for dialogs, starting activities and event logging, and cast to Activity for the refund
     * and change-price screens.
     */
    private Context context;
    private OrderListContract.Presenter presenter;
    /**
     * Handed unchanged to the presenter for the receive and print scenes.
     */
    private PrintCallback printCallback;

    public OrderClickListener(Context context, OrderListContract.Presenter presenter, PrintCallback printCallback) {
        this.context = context;
        this.presenter = presenter;
        this.printCallback = printCallback;
    }

    @Override
    public void a(final OrderEntity entity, String uriString, String page, String component, final View view) {
        // The entity and view parameters are final so that the anonymous callback below can read
        // them when a scene is reported.
        ServerActions.a(context)
                .b(uriString)
                .c(page)
                .a(component)
                .a(new ServerActions.ActionCallbackImp() {

                    @Override
                    public void a(String scene, Object extra) {
                        // The base ActionCallbackImp handling runs first, before this class reacts
                        // to the scene.
                        super.a(scene, extra);
                        // Scenes are matched as exact strings, and any scene not listed falls to
                        // default and does nothing.
                        switch (scene) {
                            case "trade_receive":
                                presenter.a(entity, printCallback);
                                TalkingDataManager.onEvent(context, "order.takeaway.confirm");
                                break;
                            case "trade_print":
                                // Print uses the same presenter name as receive but adds true and
                                // the tapped view to the print callback arguments.
                                presenter.a(entity, printCallback, true, view);
                                TalkingDataManager.onEvent(context, "order.takeaway.print");
                                break;
                            case "trade_send_goods":
                                presenter.b(entity);
                                TalkingDataManager.onEvent(context, "order.takeaway.send_self");
                                break;
                            case "trade_refuse":
                                presenter.a(entity);
                                TalkingDataManager.onEvent(context, "order.takeaway.refuse");
                                break;
                            case "trade_refund":
                                // The refund screen receives only the order's tid, not the whole
                                // entity.
                                OrderRefundActivity.a((Activity) context, entity.tid);
                                TalkingDataManager.onEvent(context, "order.takeaway.refund");
                                break;
                            case "trade_memo":
                                TalkingDataManager.onEvent(context, "order.takeaway.remark");
                                OrderRemarkEditActivity.a(context, entity);
                                break;
                            case "trade_close":
                                TalkingDataManager.onEvent(context, "order.takeaway.close");
                                OrderCloseActivity.a(context, entity);
                                break;
                            case "trade_change_price":
                                // Change-price is the only handled scene here that sends no
                                // TalkingData event.
                                ModifyPriceActivity.a((Activity) context, entity);
                                break;
                            default:
                                break;
                        }
                    }

                    // 次要回调：只处理拒单和退款
                    @Override
                    public void b(String scene, Object extra) {
                        // Refuse repeats the primary path's presenter call and event; refund opens
                        // the same screen but logs no event here.
                        if ("trade_refuse".equals(scene)) {
                            presenter.a(entity);
                            TalkingDataManager.onEvent(context, "order.takeaway.refuse");
                        } else if ("trade_refund".equals(scene)) {
                            OrderRefundActivity.a((Activity) context, entity.tid);
                        }
                    }
                });
    }

    @Override
    public void a(final String phone) {
        // The dialog shows the phone number with the call button text, and dialling happens only
        // when its click listener fires.
        DialogUtil.a(context, phone, context.getString(R.string.orders_call), new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                // The number is prefixed to form a telephone URI, for example "12345" becomes
                // "tel:12345"; ACTION_CALL dials at once rather than opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        }, true);
    }

    @Override
    public void a(OrderEntity orderEntity, String serverName) {

        // CALL and RECALL pass 0 as the second argument, while the three tip variants pass the
        // server name string itself to one presenter overload; unknown names do nothing.
        switch (serverName) {
            case "CALL":
                // 平台代叫
                presenter.a(orderEntity, 0);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.call");
                break;
            case "CANCEL_CALL":
                // 取消代叫
                presenter.c(orderEntity);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.cancel");
                break;
            case "RECALL":
                // 重新代叫
                presenter.b(orderEntity, 0);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.recall");
                break;
            case "ADD_TIP":
                // 加小费
                presenter.a(orderEntity, serverName);
                // Adding a tip sends no TalkingData event, unlike the other delivery actions.
                break;
            case "CALL_WITH_TIP":
                // 加强代叫（加小费）
                presenter.a(orderEntity, serverName);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.call_with_tip");
                break;
            case "RECALL_WITH_TIP":
                // 加强重新代叫（加小费）
                presenter.a(orderEntity, serverName);
                TalkingDataManager.onEvent(context, "order.takeaway.delivery.recall_with_tip");
                break;
            default:
                break;
        }
    }

    @Override
    public void b(String mUri) {
        // The link string goes straight to ActionUtil with this listener's context.
        ActionUtil.openUrl(context, mUri);
    }
}
