/*
 * Exposes two static router calls from the orders module: one fetches the takeaway tab counts from
 * the remote order service, the other starts AutoPrintService with an order's business type and
 * unique number as intent extras.
 */
package com.youzan.canyin.business.orders.common;

import android.content.Context;
import android.content.Intent;

import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.service.AutoPrintService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.order.OrderTabNumResponse;
import com.youzan.router.annotation.Call;

import retrofit2.Response;

import rx.Observable;

public class RemoteCall {
    @Call
    public static Observable<Response<OrderTabNumResponse>> tradeBuyerCount() {
        return orderService().getTakeawayTabCount();
    }

    @Call
    public static void autoPrintOrder(Context context, String businessUniqueNo, String businessType) {
        Intent intent = new Intent(context, AutoPrintService.class);
        intent.putExtra("EXTRA_BUSINESS_TYPE", businessType);
        intent.putExtra("EXTRA_BUSINESS_UNIQUE_NO", businessUniqueNo);
        context.startService(intent);
    }

    /**
     * A new service proxy is created on each call; nothing is cached.
     */
    private static OrderService orderService() {
        return CanyinCarmenServiceFactory.createService(OrderService.class);
    }
}
