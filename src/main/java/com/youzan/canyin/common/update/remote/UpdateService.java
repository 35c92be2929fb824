/*
 * Retrofit interface whose two methods call the same GET path. One takes explicit version and type
 * query parameters; the other takes a caller-built map of query parameters.
 */
package com.youzan.canyin.common.update.remote;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UpdateService {

    // 获取版本信息
    @GET("cy.help.version.valid/1.0.0/get")
    Observable<Response<CheckVersionResponse>> getVersionInfo(@Query("version") final String version, @Query("type") final String type);

    @GET("cy.help.version.valid/1.0.0/get")
    Observable<Response<CheckVersionResponse>> getVersionInfoByParams(@QueryMap final Map<String, String> params);

}
