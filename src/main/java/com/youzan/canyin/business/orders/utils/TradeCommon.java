/*
 * Opens the remark editor for an order, reusing the order already held on this object or else
 * fetching its detail by tid through an Rx chain first. setContext must be called before
 * editRemark, because each edit reads the context back from the weak reference. A fetched order is
 * stored on the instance, so later edits skip the request.
 */
package com.youzan.canyin.business.orders.utils;

import android.content.Context;

import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * 持有订单，编辑备注时若尚无订单则先拉取订单详情
 */
public class TradeCommon {

    /**
     * Held weakly so this object does not keep a screen alive; once the context has been
     * collected, editRemark returns without doing anything.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set only by the fetch callback; while it is non-null, editRemark opens this order and
     * ignores the tid it is given.
     */
    OrderEntity order;

    public void setContext(Context mContext) {
        this.contextRef = new WeakReference<>(mContext);
    }

    public OrderEntity getOrder() {
        return order;
    }

    public void editRemark(String tid) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (order != null) {
            OrderRemarkEditActivity.start(context, order);
        } else {
            fetchOrder(context, tid);
        }
    }

    // 拉取订单详情，成功后缓存订单并打开备注编辑页
    private void fetchOrder(final Context context, String tid) {
        final Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        CanyinCarmenServiceFactory.createService(OrderService.class).getOrderDetail(map)
                .compose(new RemoteTransformerWrapper<RemoteResponse<OrderEntity>>(context))
                .filter(new Func1<RemoteResponse<OrderEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<OrderEntity> orderEntityRemoteResponse) {
                        // Drops empty replies, so onNext never runs for them: nothing is cached
                        // and no editor opens.
                        return orderEntityRemoteResponse != null && orderEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<OrderEntity>, OrderEntity>() {
                    @Override
                    public OrderEntity call(RemoteResponse<OrderEntity> orderEntityRemoteResponse) {
                        return orderEntityRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<OrderEntity>(context) {
                    @Override
                    public void onNext(OrderEntity orderEntity) {
                        handleOrder(orderEntity);
                    }

                    public void handleOrder(OrderEntity order) {
                        // Stored before the editor opens so the next editRemark call reuses this
                        // order without a request.
                        TradeCommon.this.order = order;
                        OrderRemarkEditActivity.start(context, TradeCommon.this.order);
                    }
                });
    }

}
