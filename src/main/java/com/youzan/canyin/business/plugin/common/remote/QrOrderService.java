/*
 * Declares the single Retrofit request QrOrderPresenter uses to get the URL it shows as a QR code.
 */
package com.youzan.canyin.business.plugin.common.remote;

import com.youzan.canyin.business.plugin.common.remote.response.QrOrderResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface QrOrderService {

    @GET("cy.payment.url/1.0.0/get")
    Observable<Response<RemoteResponse<QrOrderResponse>>> fetchQrOrderUrl();

}
