/*
 * Declares Retrofit endpoints for table types: the list, one type by id, and creating or updating
 * a type with a name and min and max values. The list is offered two ways on the same path: as a
 * Call for direct execution and as an Observable of Response for RxJava chains such as
 * TableOpPresenter.loadTables.
 */
package com.youzan.canyin.business.diancan.remote;

import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface TableTypeService {

    /**
     * Returns the parsed RemoteResponse itself, without the retrofit2 Response wrapper that the
     * Observable variant below carries.
     */
    @GET("cy.table.type.list/1.0.0/get")
    Call<RemoteResponse<List<TableTypeEntity>>> getTableTypeCall();

    @GET("cy.table.type.list/1.0.0/get")
    Observable<Response<RemoteResponse<List<TableTypeEntity>>>> getTableTypeList();

    @GET("cy.table.type/1.0.0/get")
    Observable<Response<RemoteResponse<TableTypeEntity>>> getTableType(@Query("typeId") long typeId);

    /**
     * Same name, min and max fields as createTableType, plus the typeId of the type being changed.
     */
    @FormUrlEncoded
    @POST("cy.table.type/1.0.0/update")
    Observable<Response<RemoteResponse<BooleanCommonResponse>>> updateTableType(@Field("typeId") long typeId,
                                                                    @Field("name") String name,
                                                                    @Field("min") int min,
                                                                    @Field("max") int max);

    @FormUrlEncoded
    @POST("cy.table.type/1.0.0/create")
    Observable<Response<RemoteResponse<BooleanCommonResponse>>> createTableType(@Field("name") String name,
                                                                    @Field("min") int min,
                                                                    @Field("max") int max);

}
