/*
 * Declares Retrofit endpoints for tables: listing them under table types, getting one type's
 * tables or one table, creating, updating and deleting tables, reading and setting the shop's open
 * or closed status, and emailing table numbers. Each returns an RxJava Observable of retrofit2
 * Response. Most bodies are RemoteResponse envelopes, while updateShopStatus returns a
 * BaseResponse. POST calls are form-encoded, and deleteTables and sendTableEmail take a field map
 * whose keys the caller chooses; TableOpPresenter passes tableIds.
 */
package com.youzan.canyin.business.diancan.remote;

import com.youzan.canyin.business.diancan.entity.DiancanStatusEntity;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getTableList and getTableType share the cy.table.list path. getTableType adds a typeId query and
 * expects a single TableTypeEntity rather than a list. createTable and updateTable send the same
 * tableNo and typeId fields, and updateTable adds tableId.
 */
public interface TableService {

    /**
     * 获取台桌列表
     */
    @GET("cy.table.list/1.0.0/get")
    Observable<Response<RemoteResponse<List<TableTypeEntity>>>> getTableList();

    /**
     * 根据台桌类型id获取台桌
     */
    @GET("cy.table.list/1.0.0/get")
    Observable<Response<RemoteResponse<TableTypeEntity>>> getTableType(@Query("typeId") long typeId);

    /**
     * 更新开启/打烊状态
     */
    @FormUrlEncoded
    @POST("cy.diancan.shop/1.0.0/set")
    Observable<Response<BaseResponse>> updateShopStatus(@Field("status") int status);

    /**
     * 根据台桌id获取台桌
     */
    @GET("cy.table/1.0.0/get")
    Observable<Response<RemoteResponse<TableEntity>>> getTable(@Query("tableId") long id);

    /**
     * 更新台桌，根据台桌id修改台桌号和台桌类型
     */
    @FormUrlEncoded
    @POST("cy.table/1.0.0/update")
    Observable<Response<RemoteResponse<BooleanCommonResponse>>> updateTable(@Field("tableId") long tableId,
                                                                            @Field("tableNo") String tableNo,
                                                                            @Field("typeId") long typeId);

    /**
     * 新建台桌
     */
    @FormUrlEncoded
    @POST("cy.table/1.0.0/create")
    Observable<Response<RemoteResponse<BooleanCommonResponse>>> createTable(@Field("tableNo") String tableNo,
                                                                            @Field("typeId") long typeId);

    /**
     * 根据台桌id删除台桌
     */
    @FormUrlEncoded
    @POST("cy.table/1.0.0/deletes")
    Observable<Response<RemoteResponse<ResultEntity>>> deleteTables(@FieldMap Map<String, String> params);

    /**
     * 获取开启/打烊状态
     */
    @GET("cy.diancan.shop/1.0.0/get")
    Observable<Response<RemoteResponse<DiancanStatusEntity>>> getShopStatus();

    /**
     * 发送台桌号的邮件
     */
    @FormUrlEncoded
    @POST("cy.table.email/1.0.0/send")
    Observable<Response<RemoteResponse<ResultEntity>>> sendTableEmail(@FieldMap Map<String, String> params);

}
