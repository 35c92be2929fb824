/*
 * Declares the Retrofit endpoints of the ordering pay flow. Each method returns an RxJava
 * Observable that emits the raw Retrofit Response wrapping the decoded body. Several methods share
 * a path and differ only in parameter type or declared body: getAccountSettle and getQrcode call
 * the settle path, getPayState and queryPayState the pay-state path, and setPaid and markPaid the
 * paid path. The POST methods are form-encoded, so each @Field, including the business order id
 * and auth code of collectByAuthCode, goes into the request body rather than the query string.
 */
package com.youzan.canyin.business.pay.remote;

import com.youzan.canyin.business.pay.entity.QrcodeGetResponse;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Callers obtain an implementation from a service factory and chain the returned Observable
 * themselves; nothing runs until it is subscribed.
 */
public interface PayService {

    /**
     * Sends diancanId as a String query value and reads a RemoteResponse wrapper; getQrcode hits
     * the same path with a long id and reads the body as QrcodeGetResponse instead.
     */
    @GET("cy.diancan.order.accounts/1.0.0/settle")
    Observable<Response<RemoteResponse<AccountSettleResponse>>> getAccountSettle(@Query("diancanId") String diancanId);


    /**
     * 获取支付状态
     *
     * @param businessOrderId
     * @return
     */
    @GET("cy.diancan.paystate/1.0.0/get")
    Observable<Response<RemoteResponse<PayStateResponse>>> getPayState(@Query("businessOrderId") String businessOrderId);


    /**
     * 设置已支付
     * @param businessOrderId
     * @return
     */
    @FormUrlEncoded
    @POST("cy.diancan.paid/1.0.0/set")
    Observable<Response<RemoteResponse<ResultEntity>>> setPaid(@Field("businessOrderId") String businessOrderId);

    /**
     * 获取支付二维码
     *
     * @param diancanId
     * @return
     */
    @GET("cy.diancan.order.accounts/1.0.0/settle")
    Observable<Response<QrcodeGetResponse>> getQrcode(@Query("diancanId") long diancanId);

    /**
     * 获取支付状态
     *
     * @param businessOrderId
     * @return
     */
    @GET("cy.diancan.paystate/1.0.0/get")
    Observable<Response<RemoteResponse<PayStateResponse>>> queryPayState(@Query("businessOrderId") long businessOrderId);

    /**
     * 标记收款
     *
     * @param businessOrderId
     * @return
     */
    @FormUrlEncoded
    @POST("cy.diancan.paid/1.0.0/set")
    Observable<Response<RemoteResponse<ResultEntity>>> markPaid(@Field("businessOrderId") long businessOrderId);

    /**
     * 核销小票
     *
     * @param businessOrderId
     * @return
     */
    @FormUrlEncoded
    @POST("cy.diancan.receipt/1.0.0/set")
    Observable<Response<BooleanCommonResponse>> signReceipt(@Field("businessOrderId") long businessOrderId);

    /**
     * 使用支付授权码收款
     *
     * @param businessOrderId
     * @param authCode
     * @return
     */
    @FormUrlEncoded
    @POST("cy.diancan.collection/1.0.0/set")
    Observable<Response<BooleanCommonResponse>> collectByAuthCode(@Field("businessOrderId") long businessOrderId, @Field("authCode") String authCode);

}
