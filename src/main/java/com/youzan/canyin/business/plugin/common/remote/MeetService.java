package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.model.MeetListEntity;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.LongResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Meet promotion endpoints used by PromotionPresenter.
 */
public interface MeetService {

    //获取满赠活动列表
    @GET("cy.ump.meet.list/1.0.0/get")
    Observable<Response<RemoteResponse<MeetListEntity>>> fetchMeetList(@Query("version") String version);


    //创建满赠活动
    @FormUrlEncoded
    @POST("cy.ump.meet.create/1.0.0/post")
    Observable<Response<LongResponse>> createMeet(@FieldMap Map<String, String> params);

    //更新满赠活动
    @FormUrlEncoded
    @POST("cy.ump.meet.update/1.0.0/post")
    Observable<Response<BooleanResponse>> updateMeet(@FieldMap Map<String, String> params);

    //删除满赠活动
    @FormUrlEncoded
    @POST("cy.ump.meet.delete/1.0.0/post")
    Observable<Response<BooleanResponse>> deleteMeet(@FieldMap Map<String, String> params);
}
