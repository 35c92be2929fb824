/*
 * Declares the Retrofit requests behind the messaging screens: shop summary, recharge history,
 * scheduled push settings, manual package recharge, send statistics, emailing those statistics,
 * and the list of message switches.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.MessagePushModel;
import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.business.plugin.common.remote.response.TopUpRecordResponse;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * GET calls pass their values as query parameters and POST calls pass them as form fields, so each
 * annotation name is the exact key the server receives. fetchRechargeStatistic pages with page and
 * page_size. setPushType takes its start and end times as ints, while the statistic calls take
 * date and time strings.
 */
public interface MessageService {

    //获取互动营销首页信息
    @GET("cy.ump.message.shop/1.0.0/get")
    Observable<Response<RemoteResponse<MessageMainInfoResponse>>> fetchMessageMain();

    //获取充值记录
    @GET("cy.ump.message.recharge.statistic/1.0.0/get")
    Observable<Response<RemoteResponse<TopUpRecordResponse>>> fetchRechargeStatistic(@Query("page_size") int pageSize,
                                                                                     @Query("page") int page);

    //定时发送短信
    @FormUrlEncoded
    @POST("cy.ump.message.push.type/1.0.0/set")
    Observable<Response<BaseResponse>> setPushType(@Field("op_type") int opType,
                                                   @Field("type")  String type,
                                                   @Field("start_time") int startTime,
                                                   @Field("end_time") int endTime);

    //短信礼包手动添加
    @FormUrlEncoded
    @POST("cy.ump.message.manual/1.0.0/recharge")
    Observable<Response<BaseResponse>> manualRecharge(@Field("packetId") long packetId);

    //获取短信发送记录
    @GET("cy.ump.message.statistic/1.0.0/get")
    Observable<Response<RemoteResponse<MessagePushModel>>> fetchMessageStatistic(@Query("begin_date") String beginDate,
                                                                                 @Query("end_date") String endDate);

    //短信发送记录邮件发送
    @FormUrlEncoded
    @POST("cy.ump.message.statistic.email.send/1.0.0/post")
    Observable<Response<BaseResponse>> sendStatisticEmail(@Field("startTime") String startTime,
                                                          @Field("endTime") String endTime,
                                                          @Field("emailAddress") String emailAddress);

    //获取短信开关列表
    @GET("cy.ump.message.switches/1.0.0/get")
    Observable<Response<RemoteResponse<List<MessageTypeModel>>>> fetchMessageSwitches();
}
