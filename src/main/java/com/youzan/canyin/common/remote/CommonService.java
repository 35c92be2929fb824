package com.youzan.canyin.common.remote;

import com.youzan.canyin.common.entity.common.EnhanceEmergencyEntity;
import com.youzan.canyin.common.entity.common.ImageUrlHostEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The app's shared remote calls: the emergency notice popup, for a signed-in user or, before
 * sign-in, with signed parameters; the host of the shop's images.
 */
public interface CommonService {

    @GET("cy.help.pop.start/1.0.0/get")
    Observable<Response<RemoteResponse<EnhanceEmergencyEntity>>> getEmergencyPopup();

    /**
     * Same path as getEmergencyPopup. Each map entry is sent as a query parameter.
     */
    @GET("cy.help.pop.start/1.0.0/get")
    Observable<Response<RemoteResponse<EnhanceEmergencyEntity>>> getEmergencyPopupByParams(@QueryMap Map<String, String> params);

    /**
     * Returns the host of the shop's images.
     */
    @GET("cy.help.image.host/1.0.0/get")
    Observable<Response<RemoteResponse<ImageUrlHostEntity>>> getImageUrlHost();
}
