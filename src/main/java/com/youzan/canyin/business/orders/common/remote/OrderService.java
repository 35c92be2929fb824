/*
 * Declares the Retrofit endpoints for order work: order lists, tabs and details, confirm, refuse,
 * close and refund calls, third-party delivery and tips, dine-in tables and carts, price changes
 * and memos. Each method returns a cold RxJava Observable, so no request is sent until something
 * subscribes. Every result is a retrofit Response, so an HTTP error status arrives as a value to
 * check rather than through onError. Bodies come either wrapped in RemoteResponse with a typed
 * payload or read directly as BaseResponse or another response type.
 */
package com.youzan.canyin.business.orders.common.remote;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.entity.UnprintOrderListEntity;
import com.youzan.canyin.business.orders.common.remote.response.EatinOrderListResponse;
import com.youzan.canyin.business.orders.common.remote.response.OpFoodResponse;
import com.youzan.canyin.business.orders.common.remote.response.OrderCategoriesResponse;
import com.youzan.canyin.business.orders.common.remote.response.OrderCloseReasonResponse;
import com.youzan.canyin.business.orders.common.remote.response.OrderDetailResponse;
import com.youzan.canyin.business.orders.common.remote.response.OrderListResponse;
import com.youzan.canyin.business.orders.common.remote.response.OrderSurplusRefundFeeResponse;
import com.youzan.canyin.business.orders.common.remote.response.PriceLastUpdateResponse;
import com.youzan.canyin.business.orders.common.remote.response.QueryDeliveryFeeResponse;
import com.youzan.canyin.business.orders.common.remote.response.TipResponse;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.response.order.OrderTabNumResponse;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface OrderService {

    @GET("wsc.trade.closereasons/1.0.0/get")
    Observable<Response<RemoteResponse<OrderCloseReasonResponse>>> getCloseReasons();

    /**
     * Every entry of params becomes one form field, so the caller builds the whole request body
     * and this interface fixes no keys.
     */
    @FormUrlEncoded
    @POST("cy.order.detail/3.0.0/get")
    Observable<Response<RemoteResponse<OrderEntity>>> getOrderDetail(@FieldMap Map<String, String> params);

    /**
     * The form key is order_no, not the orderNo used by the cy.order calls, and the body is read
     * directly as OrderSurplusRefundFeeResponse, not inside RemoteResponse.
     */
    @FormUrlEncoded
    @POST("trade.trade.refund/1.0.0/getOrderSurplusRefundFee")
    Observable<Response<OrderSurplusRefundFeeResponse>> getSurplusRefundFee(
            @Field("order_no") String orderNo
    );

    /**
     * Sends source and orderNo as two form fields; only a BaseResponse comes back, with no order
     * data.
     */
    @FormUrlEncoded
    @POST("cy.order/1.0.0/confirm")
    Observable<Response<BaseResponse>> confirmOrder(@Field("source") String source, @Field("orderNo") String orderNo);

    /**
     * Unlike confirm and refuse, close and memo return the order inside OrderDetailResponse, whose
     * trade key holds the OrderEntity.
     */
    @FormUrlEncoded
    @POST("cy.order/1.0.0/close")
    Observable<Response<RemoteResponse<OrderDetailResponse>>> closeOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cy.order/1.0.0/memo")
    Observable<Response<RemoteResponse<OrderDetailResponse>>> saveOrderMemo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cy.order/1.0.0/refuse")
    Observable<Response<BaseResponse>> refuseOrder(@Field("source") String source, @Field("orderNo") String orderNo);

    @FormUrlEncoded
    @POST("cy.order/1.0.0/express")
    Observable<Response<BaseResponse>> expressOrder(@Field("orderNo") String orderNo);

    /**
     * The refund_amt string is sent exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("cy.order/1.0.0/refund")
    Observable<Response<BaseResponse>> refundOrder(
            @Field("order_no") String orderNo,
            @Field("refund_amt") String amount
    );

    /**
     * order_type=takeaway is fixed in the path, so this count call takes no arguments.
     */
    @GET("kdt.trade.buyer.count/1.0.0/get?order_type=takeaway")
    Observable<Response<OrderTabNumResponse>> getTakeawayTabCount();

    /**
     * orderType goes into the URL query; getDiancanOrderTabs reads the same
     * OrderCategoriesResponse shape from its own path.
     */
    @GET("cy.order.tab/1.0.0/get")
    Observable<Response<RemoteResponse<OrderCategoriesResponse>>> getOrderTabsByType(@Query("orderType") String orderType);

    @GET("cy.diancan.order.list/1.0.0/tab")
    Observable<Response<RemoteResponse<OrderCategoriesResponse>>> getDiancanOrderTabs();

    @FormUrlEncoded
    @POST("cy.order.list/3.0.0/get")
    Observable<Response<RemoteResponse<OrderListResponse>>> getOrderList(@FieldMap Map<String, String> params);

    /**
     * 呼叫三方配送
     */
    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newcall")
    Observable<Response<BaseResponse>> callThirdPartyDelivery(@FieldMap Map<String, String> params);

    /**
     * 取消配送（取消三方配送）
     */
    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newcancelcall")
    Observable<Response<BaseResponse>> cancelThirdPartyDelivery(@Field("orderNo") String orderNo);

    /**
     * Recall, like cancel, posts only orderNo, while callThirdPartyDelivery takes a caller-built
     * map.
     */
    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newrecall")
    Observable<Response<BaseResponse>> recallThirdPartyDelivery(@Field("orderNo") String orderNo);

    @GET("cy.printer.records.unprint/1.0.0/gets")
    Observable<Response<RemoteResponse<UnprintOrderListEntity>>> getUnprintOrders();

    /**
     * Posts tableId to the same path, under the same field, as deleteTable.
     */
    @FormUrlEncoded
    @POST("cy.diancan/1.0.0/delete")
    Observable<Response<BaseResponse>> removeTable(@Field("tableId") String tableId);

    @FormUrlEncoded
    @POST("cy.diancan/1.0.0/delete")
    Observable<Response<BaseResponse>> deleteTable(@Field("tableId") String tableId);

    /**
     * Because this is a GET, each params entry is added to the URL query string rather than to a
     * form body.
     */
    @GET("cy.diancan.order/1.0.0/list")
    Observable<Response<RemoteResponse<EatinOrderListResponse>>> getDiancanOrderList(@QueryMap Map<String, String> params);

    @GET("cy.diancan.order/1.0.0/detail")
    Observable<Response<RemoteResponse<EatinOrderDetailEntity>>> getDiancanOrderDetail(@Query("diancanId") String diancanId);

    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newgettip")
    Observable<Response<RemoteResponse<TipResponse>>> getDeliveryTip(@Field("orderNo") String orderNo);

    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newaddtip")
    Observable<Response<BaseResponse>> addDeliveryTip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cy.delivery.third/1.0.0/newqueryfee")
    Observable<Response<RemoteResponse<QueryDeliveryFeeResponse>>> queryDeliveryFee(@FieldMap Map<String, String> params);

    /**
     * Each params entry becomes a form field; the reply carries a single int num.
     */
    @FormUrlEncoded
    @POST("cy.diancan.cart.food/1.0.0/op")
    Observable<Response<RemoteResponse<OpFoodResponse>>> operateCartFood(@FieldMap Map<String, String> params);

    /**
     * Ends a retreat (returning dishes) started by operateCartFood; the retreat screen passes the
     * table id.
     */
    @FormUrlEncoded
    @POST("cy.diancan.cart.food/1.0.0/confirm")
    Observable<Response<BaseResponse>> confirmRetreat(@Field("tableId") String tableId);

    /**
     * The Java parameter storeId is sent under the query key relation.
     */
    @GET("cy.takeaway.config/1.0.0/get")
    Observable<Response<RemoteResponse<WmConfigEntity>>> getTakeawayConfig(@Query("relation") String storeId);

    @FormUrlEncoded
    @POST("kdt.trade.price.lastupdate/1.0.0/get")
    Observable<Response<RemoteResponse<PriceLastUpdateResponse>>> getPriceLastUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("kdt.trade.price/1.0.0/update")
    Observable<Response<BaseResponse>> updatePrice(@FieldMap Map<String, String> params);

    /**
     * Both arguments are strings, so swapping sellerMemo and businessOrderId at a call site still
     * compiles but sends each value under the other key.
     */
    @FormUrlEncoded
    @POST("cy.diancan.order/1.0.0/memo")
    Observable<Response<BaseResponse>> updateSellerMemo(@Field("sellerMemo") String sellerMemo, @Field("businessOrderId") String businessOrderId);
}
