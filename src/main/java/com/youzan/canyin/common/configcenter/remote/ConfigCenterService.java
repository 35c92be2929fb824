package com.youzan.canyin.common.configcenter.remote;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 店铺动态参数
 */
public interface ConfigCenterService {

    /**
     * 获取店铺配置参数
     */
    @GET("kdt.app.config/1.0.0/get")
    Observable<Response<ConfigResponse>> getConfig(
            @QueryMap Map<String, String> params);

}
