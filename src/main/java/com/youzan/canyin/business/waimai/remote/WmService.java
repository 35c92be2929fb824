package com.youzan.canyin.business.waimai.remote;

import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import rx.Observable;

/**
 * The shop's takeaway settings.
 */
public interface WmService {

    @GET("cy.takeaway.config/1.0.0/get")
    Observable<Response<RemoteResponse<WmConfigEntity>>> getWmConfig();
}
